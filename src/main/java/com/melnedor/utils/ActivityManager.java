/*
 * Keeps a single registry of screens, created on the first getInstance call. Screens that are
 * added stay in it until exit, which finishes each one not already finishing and then empties the
 * list. Adding the same screen twice keeps both entries.
 */
package com.melnedor.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Keeps the open POQD screens, so that exit() closes them all. */
public class ActivityManager {

	private static ActivityManager instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	/**
	 * The method is synchronized, so two first calls on different threads cannot create two
	 * registries.
	 */
	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void exit() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
