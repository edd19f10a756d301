package com.drabetro.listvideoplayer;

import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * The scroll listener of a news list: pauses image loading while the list scrolls or flings, as
 * asked. This version plays no video in its lists, so the list needs nothing more.
 */
public class ListVideoScrollListener extends PauseOnScrollListener {

    public ListVideoScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling,
                                   ListView listView) {
        super(imageLoader, pauseOnScroll, pauseOnFling);
    }
}
