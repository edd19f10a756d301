package com.melnedor.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melnedor.constant.POQDConstant;

/**
 * Click of a title bar view, named by its id's name: the share button shares the current
 * share fields through Android's share intent; the others close the screen.
 */
public class POQDViewSetOnClickListener implements View.OnClickListener {

	private Activity activity;
	private String viewName;

	public POQDViewSetOnClickListener(Activity activity, View view, String viewName) {
		this.activity = activity;
		this.viewName = viewName;
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if ("activity_title_layout_more_share".equals(viewName)) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, POQDConstant.ShareTitleString);
			intent.putExtra(Intent.EXTRA_TEXT, POQDConstant.ShareContent + " " + POQDConstant.ShareLinkUrl);
			activity.startActivity(Intent.createChooser(intent, POQDConstant.ShareTitleString));
		} else {
			activity.finish();
		}
	}
}
