/*
 * Builds the intents that open the screens and holds the extra keys the opened screens read back.
 * Every url-based variant goes through intent(), so EXTRA_URL and EXTRA_TITLE are set the same
 * way. Each variant then adds one more extra under its own key.
 */
package com.melnedor.utils;

import android.content.Context;
import android.content.Intent;

/** Opens the POQD screens with their extras. */
public class POQDActivityMethod {

	/**
	 * A receiver has to read with these same constants; POQDSubscribeWebViewActivity reads
	 * EXTRA_URL and EXTRA_TITLE.
	 */
	public static final String EXTRA_ID = "id";
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_TITLE = "titlename";
	public static final String EXTRA_SHARE = "share";
	public static final String EXTRA_CONTYPE = "contype";
	public static final String EXTRA_COLLECT = "collect";

	public static void doActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/**
	 * Sets only EXTRA_ID; a screen opened this way that reads EXTRA_URL gets null.
	 */
	public static void startActivityIntent(Context context, Class<?> cls, String id) {
		context.startActivity(new Intent(context, cls).putExtra(EXTRA_ID, id));
	}

	public static void startActivityIntent(Context context, Class<?> cls, String url, String titlename) {
		context.startActivity(intent(context, cls, url, titlename));
	}

	public static void startActivityIntent(Context context, Class<?> cls, String url, String titlename,
			String share) {
		context.startActivity(intent(context, cls, url, titlename).putExtra(EXTRA_SHARE, share));
	}

	public static void startSubscribeIntent(Context context, Class<?> cls, String url, String titlename,
			String contype) {
		context.startActivity(intent(context, cls, url, titlename).putExtra(EXTRA_CONTYPE, contype));
	}

	public static void startCollectActivityIntent(Context context, Class<?> cls, String url, String titlename,
			String collect) {
		context.startActivity(intent(context, cls, url, titlename).putExtra(EXTRA_COLLECT, collect));
	}

	/**
	 * Example: a url and the title "Sports" give an intent with url set to that url and titlename
	 * set to "Sports"; null values are stored as null extras.
	 */
	private static Intent intent(Context context, Class<?> cls, String url, String titlename) {
		return new Intent(context, cls).putExtra(EXTRA_URL, url).putExtra(EXTRA_TITLE, titlename);
	}
}
