/*
 * Draws each area as a plain padded TextView, reusing a recycled view when one is given, and
 * styles it by the area's isSelected flag. setAreaList replaces the list and the context together
 * and then redraws.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.PoliticianLocationListEntity;
import com.draveza.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The areas of the leaders screen; the selected one is drawn in the theme colour on white.
 */
public class AreaListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty so getCount returns 0 before setAreaList runs; setAreaList stores the caller's
     * list itself, not a copy.
     */
    private List<PoliticianLocationListEntity> areas = new ArrayList<>();

    public AreaListAdapter(Context context) {
        this.context = context;
    }

    public void setAreaList(Context context, List<PoliticianLocationListEntity> areas) {
        this.context = context;
        this.areas = areas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            // 12 dp converted to pixels and truncated: a density of 2.0 gives 24 px, 2.625 gives
            // 31.5 and so 31 px.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
        }
        PoliticianLocationListEntity area = areas.get(position);
        view.setText(area.getName());
        // Both the text and background colours are set on every bind, because a recycled view may
        // still carry the other state's colours.
        if (area.isSelected()) {
            view.setTextColor(ActivityUtils.getThemeColor(context));
            view.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
        } else {
            view.setTextColor(context.getResources().getColor(R.color.color_666666));
            view.setBackgroundColor(context.getResources().getColor(R.color.color_dddddd));
        }
        return view;
    }
}
