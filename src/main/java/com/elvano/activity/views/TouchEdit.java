package com.elvano.activity.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The input field of the POQD forms. */
public class TouchEdit extends EditText {

	public TouchEdit(Context context) {
		super(context);
	}

	public TouchEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
