/*
 * Wraps a SlideNewsView in a padded frame and passes slide data, auto-scroll calls and taps
 * through to it. After each setSlideData the card copies the inner view's visibility, so a card
 * with no slides stays gone. The click listener receives the card itself, not the inner pager,
 * together with the position of the tapped slide.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.drabetro.cloud.entities.SlideNewsEntity;

/**
 * The card form of the slide header: the slides of a SlideNewsView inset as a card; a tap tells
 * the OnCardSlideNewsViewItemClickListener this view and the slide's position.
 */
public class CardSlideNewsView extends FrameLayout {
    private final SlideNewsView slideNewsView;

    public interface OnCardSlideNewsViewItemClickListener {
        void onCardItemClick(View view, int position);
    }

    public CardSlideNewsView(Context context) {
        super(context);
        // The inset is 12 dp; at density 2.0 that is 24 px on each side.
        int inset = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(inset, inset, inset, inset);
        slideNewsView = new SlideNewsView(context);
        addView(slideNewsView);
        // Hidden until setSlideData brings at least one slide.
        setVisibility(GONE);
    }

    public void setSlideData(SlideNewsEntity entity) {
        // The inner view sets itself gone or visible from the slides, and that result is copied on
        // the next line.
        slideNewsView.setSlideData(null, entity);
        setVisibility(slideNewsView.getVisibility());
    }

    public SlideNewsEntity getSlideEntity() {
        return slideNewsView.getSlideEntity();
    }

    public boolean hasSlides() {
        return slideNewsView.hasSlides();
    }

    public void startAutoScroll() {
        slideNewsView.startAutoScroll();
    }

    public void stopAutoScroll() {
        slideNewsView.stopAutoScroll();
    }

    public void setOnCardSlideNewsViewItemClickListener(final OnCardSlideNewsViewItemClickListener listener) {
        // Each tap on the inner pager reaches the listener with this card as the view.
        slideNewsView.setSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch(int position) {
                listener.onCardItemClick(CardSlideNewsView.this, position);
            }
        });
    }
}
