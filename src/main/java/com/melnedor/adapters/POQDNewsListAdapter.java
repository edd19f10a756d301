/*
 * Binds POQDNewsModel rows into the listview_local_item layout. Every row uses one layout, and
 * getView switches parts of it on or off by the post's type. POQDHttpUtils fills the adapter:
 * setList for page 1 and addList for later pages. Each call ends in notifyDataSetChanged, so the
 * list view redraws.
 */
package com.melnedor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draveza.activity.R;
import com.melnedor.models.POQDNewsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a news list. The hidden texts of a row hold what a tap opens; the type label reads
 * "  " for a live and "   " for a special topic, and a picture set shows its pictures.
 */
public class POQDNewsListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * This is the adapter's own list: setList empties it and copies the given posts in, so the
	 * caller's list object is not kept.
	 */
	private List<POQDNewsModel> list = new ArrayList<POQDNewsModel>();

	public POQDNewsListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Going through addList means one notifyDataSetChanged covers both the clear and the add; a
	 * null argument fails inside addAll.
	 */
	public void setList(List<POQDNewsModel> news) {
		list.clear();
		addList(news);
	}

	public void addList(List<POQDNewsModel> news) {
		list.addAll(news);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public POQDNewsModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still holds the texts and visibilities of the post it showed before, so
		// every view below is set again on each call and none is left as it was.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.listview_local_item, parent, false);
		POQDNewsModel news = list.get(position);
		// A null type becomes empty, so the equals checks below cannot throw and such a post is
		// treated as an article.
		String type = news.getType() == null ? "" : news.getType();
		boolean pics = type.equals("tuji");
		setText(view, R.id.listview_local_item_title, news.getTitle());
		setText(view, R.id.listview_local_item_desc_title, news.getDesc());
		setText(view, R.id.listview_local_item_urlLink, news.getLink());
		setText(view, R.id.listview_local_item_img_url, news.getImg());
		setText(view, R.id.listview_live_item_id, news.getLiveid());
		setText(view, R.id.listview_local_item_zhuanti, news.getZhuanti());
		setText(view, R.id.listview_pic_item_record_item_post_tuji, news.getTuji());
		setText(view, R.id.listview_threepic_item_pic_item_title, news.getTitle());
		TextView newsType = (TextView) view.findViewById(R.id.listview_local_item_news_type);
		// zhibo and zhuanti get non-empty labels, and every other type gets the empty string,
		// which the next line turns into GONE.
		newsType.setText(type.equals("zhibo") ? "  " : type.equals("zhuanti") ? "   " : "");
		newsType.setVisibility(newsType.getText().length() > 0 ? View.VISIBLE : View.GONE);
		// Rows whose label is hidden still get the color_bule background; it only shows when the
		// label is visible.
		newsType.setBackgroundResource(type.equals("zhibo") ? R.color.color_e8453c : R.color.color_bule);
		// Example: type tuji hides the title line and shows the three picture views; any other
		// type does the reverse.
		view.findViewById(R.id.listview_local_item_title).setVisibility(pics ? View.GONE : View.VISIBLE);
		view.findViewById(R.id.listview_local_pic_item).setVisibility(pics ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.listview_threepic_item_pic_left).setVisibility(pics ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.listview_threepic_item_pic_item_img).setVisibility(pics ? View.VISIBLE : View.GONE);
		return view;
	}

	/**
	 * A null text becomes empty, so a recycled row never keeps the previous post's text in that
	 * field.
	 */
	private static void setText(View row, int id, String text) {
		((TextView) row.findViewById(id)).setText(text == null ? "" : text);
	}
}
