/*
 * Lists city names in a RecyclerView as full-width black text rows built in code. Tapping a row
 * posts an EBCityEntity carrying that name on the default EventBus, where any subscriber can
 * receive it.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.entities.EBCityEntity;
import com.draveza.activity.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities to choose from; a tap posts the city as EBCityEntity.
 */
public class LbsCityAdapter extends RecyclerView.Adapter<LbsCityAdapter.CityHolder> {
    private final Context context;
    /**
     * Owned by the adapter: setList copies the given names in, so later changes to the caller's
     * list do not appear here.
     */
    private final List<String> cities = new ArrayList<>();

    public LbsCityAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<String> list) {
        cities.clear();
        cities.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public CityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setTextColor(context.getResources().getColor(R.color.color_000000));
        // MATCH_PARENT width makes the whole row the tap target, not only the text.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CityHolder(view);
    }

    @Override
    public void onBindViewHolder(CityHolder holder, int position) {
        // The listener captures the name bound now, and a rebind for another position sets a new
        // listener, so a recycled row posts its current city.
        final String city = cities.get(position);
        ((TextView) holder.itemView).setText(city);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EBCityEntity(city));
            }
        });
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    static class CityHolder extends RecyclerView.ViewHolder {
        CityHolder(View itemView) {
            super(itemView);
        }
    }
}
