/*
 * Shows the department groups given at construction as centred grey text cells in a grid; the list
 * is never replaced.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabetro.cloud.entities.DepartmentListEntity;
import com.draveza.activity.R;

import java.util.List;

/**
 * One grid cell per department group, with its name.
 */
public class DepartmentGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<DepartmentListEntity.DataBean.GroupBean> groups;

    public DepartmentGridAdapter(Context context, List<DepartmentListEntity.DataBean.GroupBean> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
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
            // Padding, gravity and colour are set only when a new cell is made, and a recycled
            // cell keeps them, so each bind changes only the text. 12 dp is 36 px at a density of
            // 3.0.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(context.getResources().getColor(R.color.color_666666));
        }
        view.setText(groups.get(position).getName());
        return view;
    }
}
