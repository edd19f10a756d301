package com.drabetro.listvideoplayer;

/**
 * The one video player that list items share. This version's lists play no video, so there is
 * nothing to stop when it is released.
 */
public class VideoPlayerManager {
    private static VideoPlayerManager instance;

    public static synchronized VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    public void release() {
    }
}
