/*
 * Stacks three centred children in one frame: a spinner, an empty text with an icon, and a retry
 * layout. show keeps at most one of them visible. The loading flag is true only between
 * startLoading and the next stopLoading, showEmpty or showFailed. The frame starts hidden, and
 * every state method except stopLoading makes it visible again. Only the failed layout passes taps
 * on to the OnFailedClickListener, and only while one is set.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draveza.activity.R;

/**
 * Covers a content area while it loads, when it is empty, or when loading failed; a tap on the
 * failed state asks the OnFailedClickListener to retry. stopLoading hides it.
 */
public class LoadingView extends FrameLayout {
    private ProgressBar progressBar;
    private TextView emptyText;
    private LinearLayout failedLayout;
    private boolean loading;
    private OnFailedClickListener failedClickListener;

    public interface OnFailedClickListener {
        void onFailedClick();
    }

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each later child gets its own copy of these centred params instead of sharing this
        // instance.
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        progressBar = new ProgressBar(context);
        addView(progressBar, center);

        emptyText = new TextView(context);
        emptyText.setText(R.string.load_fail_null);
        emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.comment_nodata, 0, 0);
        emptyText.setGravity(Gravity.CENTER);
        addView(emptyText, new LayoutParams(center));

        failedLayout = new LinearLayout(context);
        failedLayout.setOrientation(LinearLayout.VERTICAL);
        failedLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView failedImage = new ImageView(context);
        failedImage.setImageResource(R.drawable.loading_cup);
        failedLayout.addView(failedImage);
        TextView failedText = new TextView(context);
        failedText.setText(R.string.load_fail);
        failedLayout.addView(failedText);
        failedLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (failedClickListener != null) {
                    failedClickListener.onFailedClick();
                }
            }
        });
        addView(failedLayout, new LayoutParams(center));
        // Leaves every child gone and the frame itself GONE, so a new view shows nothing until a
        // state method is called.
        stopLoading();
    }

    public void setFailedClickListener(OnFailedClickListener listener) {
        this.failedClickListener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void startLoading() {
        loading = true;
        show(progressBar);
    }

    public void showLoading() {
        // Same as startLoading: it sets the flag and shows the spinner.
        startLoading();
    }

    public void stopLoading() {
        loading = false;
        // show(null) matches no child, so all three are hidden; the frame is then hidden too,
        // overriding the VISIBLE that show just set.
        show(null);
        setVisibility(GONE);
    }

    public void showEmpty() {
        loading = false;
        show(emptyText);
    }

    public void showFailed() {
        loading = false;
        show(failedLayout);
    }

    /**
     * Makes the frame visible and compares by reference, so only the passed child ends up visible;
     * null, or any other view, hides all three.
     */
    private void show(View shown) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(shown == progressBar ? VISIBLE : GONE);
        emptyText.setVisibility(shown == emptyText ? VISIBLE : GONE);
        failedLayout.setVisibility(shown == failedLayout ? VISIBLE : GONE);
    }
}
