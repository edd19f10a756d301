package com.elvano.activity.base;

import android.app.Activity;

import com.melnedor.utils.POQDBaseActivityTools;
import com.qdxwModel.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;

/**
 * Base of the POQD screens: setContentView fills the fields marked with @ViewInject
 * (subclasses may call it before super.onCreate), and util shows their messages.
 */
public class POQDBaseActivity extends Activity {

	protected POQDBaseActivityTools util = new POQDBaseActivityTools(this);

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		injectViews();
	}

	private void injectViews() {
		for (Class<?> c = getClass(); c != POQDBaseActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(this, findViewById(inject.id()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
