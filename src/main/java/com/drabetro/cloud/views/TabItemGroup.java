/*
 * Keeps two parallel lists, menus and item views, indexed by position, plus the index of the
 * selected item. Each item is an equal-width, centred text. paint gives the selected item the
 * theme colour and the others grey. A click on an unselected item goes through setSelectedItem,
 * which repaints the old and new positions, and only then notifies the listener.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.draveza.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's tab bar: one item per menu, in the order added. A tap on another item selects
 * it and tells the OnItemChangeListener; setSelectedItem only marks an item.
 */
public class TabItemGroup extends LinearLayout {
    private final List<MenuEntity> menus = new ArrayList<>();
    private final List<LinearLayout> items = new ArrayList<>();
    /**
     * -1 means nothing is selected, so every item added before a selection is painted grey.
     */
    private int selected = -1;
    private OnItemChangeListener listener;

    public interface OnItemChangeListener {
        void onItemChange(LinearLayout itemView, int position, MenuEntity menuEntity);
    }

    public TabItemGroup(Context context) {
        this(context, null);
    }

    public TabItemGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the menu's item and gives the menu its tab id.
     */
    public void addItem(MenuEntity menu, int tabId) {
        menu.setTabID(tabId);
        // Captured for each item: the first added is 0, the next 1, and so on. The click handler
        // uses it to find the same item in both lists.
        final int position = items.size();
        LinearLayout item = new LinearLayout(getContext());
        item.setGravity(Gravity.CENTER);
        TextView name = new TextView(getContext());
        name.setText(menu.getName());
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        item.addView(name);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the item already selected does nothing, so the listener only hears of
                // real changes.
                if (position != selected) {
                    setSelectedItem(position);
                    if (listener != null) {
                        listener.onItemChange(items.get(position), position, menus.get(position));
                    }
                }
            }
        });
        menus.add(menu);
        items.add(item);
        // Zero width with weight 1 splits the bar equally; with four items each gets a quarter.
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        paint(position);
    }

    public void setSelectedItem(int position) {
        int old = selected;
        selected = position;
        // The range checks let callers pass -1 or an index not yet added. That index is still
        // stored, so setSelectedItem(2) before a third item exists makes that item take the theme
        // colour when addItem paints it.
        if (old >= 0 && old < items.size()) {
            paint(old);
        }
        if (position >= 0 && position < items.size()) {
            paint(position);
        }
    }

    private void paint(int position) {
        TextView name = (TextView) items.get(position).getChildAt(0);
        name.setTextColor(position == selected ? ActivityUtils.getThemeColor(getContext())
                : ContextCompat.getColor(getContext(), R.color.color_999999));
    }
}
