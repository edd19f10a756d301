package com.melnedor.utils;

import android.content.Context;
import android.widget.Toast;

import java.io.File;

/** Helpers of the POQD screens: short messages, removing the cache folder. */
public class POQDBaseActivityTools {

	private Context context;

	public POQDBaseActivityTools(Context context) {
		this.context = context;
	}

	public void showToastS(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** Deletes the folder and all it holds. */
	public static void deleteDirectory(String path) {
		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteDirectory(file.getPath());
				} else {
					file.delete();
				}
			}
		}
		dir.delete();
	}
}
