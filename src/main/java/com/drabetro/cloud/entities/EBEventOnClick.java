package com.drabetro.cloud.entities;

/**
 * EventBus event about the overlay above the home tabs (clickState false: isVisible tells its
 * state) or about a stream view that shows or hides the bars (isAvStream, isVisiAvStream).
 */
public class EBEventOnClick {
    public boolean clickState;
    public boolean isVisible;
    public boolean isAvStream;
    public boolean isVisiAvStream;

    /**
     * clickState true asks the overlay's owner to close it.
     */
    public EBEventOnClick(boolean clickState) {
        this.clickState = clickState;
    }
}
