/*
 * Shows a fixed-height ChildViewPager fed by a SlideAdapter over the entity's slides, with a
 * translucent title strip over its bottom edge. setSlideData swaps the adapter, sets the first
 * title and the visibility, then restarts auto-scroll. The page-change listener keeps the title in
 * step with the page shown. The autoScroll runnable turns one page, wrapping back to the first,
 * and reposts itself. startAutoScroll and stopAutoScroll both remove any pending copy first, so at
 * most one chain is queued.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.SlideNewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.draveza.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The slide header of a news list: the slides' images in a ChildViewPager with the title of the
 * one shown; with more than one slide it turns to the next every few seconds while auto-scroll
 * runs. Without slides it is gone.
 */
public class SlideNewsView extends FrameLayout {
    /**
     * Milliseconds between automatic page turns.
     */
    private static final long AUTO_SCROLL_DELAY = 4000;
    private final ChildViewPager pager;
    private final TextView titleView;
    private SlideNewsEntity slideEntity;
    /**
     * Wraps with a modulo: with 3 slides on page 2, (2 + 1) % 3 moves to page 0. It is only queued
     * after startAutoScroll has seen more than one slide, so the count here is not zero.
     */
    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            pager.setCurrentItem((pager.getCurrentItem() + 1) % pager.getAdapter().getCount(), true);
            postDelayed(this, AUTO_SCROLL_DELAY);
        }
    };

    public SlideNewsView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        pager = new ChildViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (180 * density)));
        titleView = new TextView(context);
        // 0x99000000 is black at alpha 0x99 (about 60%), so the image shows through behind the
        // white title.
        titleView.setBackgroundColor(0x99000000);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        int padding = (int) (8 * density);
        titleView.setPadding(padding, padding, padding, padding);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reads the title from the current entity; the adapter in use was built from that
                // same list, so the positions line up.
                titleView.setText(slideEntity.getLists().get(position).getTitle());
            }
        });
        // Stays hidden until setSlideData supplies at least one slide.
        setVisibility(GONE);
    }

    /**
     * Shows the slides of the entity (none for null) in the header of the list.
     */
    public void setSlideData(ListView listView, SlideNewsEntity entity) {
        // Pending turns are cancelled before the adapter is swapped, so none runs against the new
        // list before startAutoScroll decides again.
        stopAutoScroll();
        slideEntity = entity;
        // A null entity, a null list and an empty list all give an empty adapter. The listView
        // argument is never read.
        List<SlideNewItem> slides = hasSlides() ? entity.getLists() : new ArrayList<SlideNewItem>();
        pager.setAdapter(new SlideAdapter(slides));
        titleView.setText(slides.isEmpty() ? null : slides.get(0).getTitle());
        setVisibility(slides.isEmpty() ? GONE : VISIBLE);
        startAutoScroll();
    }

    public SlideNewsEntity getSlideEntity() {
        return slideEntity;
    }

    /**
     * True when there is at least one slide.
     */
    public boolean hasSlides() {
        return slideEntity != null && slideEntity.getLists() != null && !slideEntity.getLists().isEmpty();
    }

    public void startAutoScroll() {
        removeCallbacks(autoScroll);
        // Removing first means repeated calls, such as one on resume and one from setSlideData,
        // never queue two chains that would turn pages twice as fast.
        if (hasSlides() && slideEntity.getLists().size() > 1) {
            postDelayed(autoScroll, AUTO_SCROLL_DELAY);
        }
    }

    public void stopAutoScroll() {
        removeCallbacks(autoScroll);
    }

    public void setSingleTouchListener(ChildViewPager.OnSingleTouchListener listener) {
        pager.setOnSingleTouchListener(listener);
    }

    private class SlideAdapter extends PagerAdapter {
        private final List<SlideNewItem> slides;

        SlideAdapter(List<SlideNewItem> slides) {
            this.slides = slides;
        }

        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderUtils.displayImage(container.getContext(), slides.get(position).getThumb(), image,
                    R.drawable.loading_default_bg_1v1, ImageOptionsUtils.getListOptions(0));
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
