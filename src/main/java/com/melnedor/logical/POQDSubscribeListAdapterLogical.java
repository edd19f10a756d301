/*
 * Shows subscription rows in the same listview_local_item layout that news rows use. The data does
 * not live in the adapter: the static subscribeModels list is shared by every instance, and
 * POQDHttpUtils writes into it before it calls notifyDataSetChanged or sets a new adapter. A row
 * counts as a channel heading when its description equals HEADING.
 */
package com.melnedor.logical;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draveza.activity.R;
import com.melnedor.models.POQDSubscribeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the subscription lists, read from subscribeModels (the list a tap looks its row up
 * in): a channel heading in bold, an article with its description.
 */
public class POQDSubscribeListAdapterLogical extends BaseAdapter {

	public static final String HEADING = "订阅大标题";
	/**
	 * This list is static and is read by every instance, so two subscription lists on screen at
	 * once show the same rows; it changes only on the main thread through POQDHttpUtils callbacks.
	 */
	public static List<POQDSubscribeModel> subscribeModels = new ArrayList<POQDSubscribeModel>();

	private Context context;

	public POQDSubscribeListAdapterLogical(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return subscribeModels.size();
	}

	@Override
	public POQDSubscribeModel getItem(int position) {
		return subscribeModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row may come from a heading or from an article, so the typeface and the
		// visibilities below are set on every call.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.listview_local_item, parent, false);
		POQDSubscribeModel model = subscribeModels.get(position);
		// Example: a description of exactly the HEADING text gives a bold title with the
		// description hidden; any other description, or null, gives an article row.
		boolean heading = HEADING.equals(model.getDescription());
		TextView title = (TextView) view.findViewById(R.id.listview_local_item_title);
		title.setText(model.getTitle());
		title.setTypeface(heading ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		TextView desc = (TextView) view.findViewById(R.id.listview_local_item_desc_title);
		desc.setText(model.getDescription());
		desc.setVisibility(heading ? View.GONE : View.VISIBLE);
		// The type label and the picture area belong to the shared news layout and are hidden on
		// every subscription row.
		view.findViewById(R.id.listview_local_item_news_type).setVisibility(View.GONE);
		view.findViewById(R.id.listview_local_pic_item).setVisibility(View.GONE);
		return view;
	}
}
