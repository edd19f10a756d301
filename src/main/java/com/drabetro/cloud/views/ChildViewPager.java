/*
 * Feeds every touch to a GestureDetector before the normal ViewPager handling. Swipes still page
 * as usual, and a tap that never turned into a scroll is reported with the index of the current
 * page.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A pager inside a scrolling list; a tap on it (no swipe) tells the OnSingleTouchListener the
 * page shown.
 */
public class ChildViewPager extends ViewPager {
    private final GestureDetector tapDetector;
    private OnSingleTouchListener singleTouchListener;

    public interface OnSingleTouchListener {
        void onSingleTouch(int position);
    }

    public ChildViewPager(Context context) {
        this(context, null);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // onSingleTapUp fires when the finger lifts while still inside the tap region, that is
        // before it moved far enough to count as a scroll.
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (singleTouchListener != null) {
                    singleTouchListener.onSingleTouch(getCurrentItem());
                }
                return true;
            }
        });
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        this.singleTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector only watches the event and its result is ignored; super still gets every
        // event unchanged, so paging and the children behave as before.
        tapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
