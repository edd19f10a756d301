package com.melnedor.utils;

import android.content.Context;
import android.widget.Toast;

/** Helpers of the POQD screens: short messages. */
public class POQDBaseActivityTools {

	private Context context;

	public POQDBaseActivityTools(Context context) {
		this.context = context;
	}

	public void showToastS(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
