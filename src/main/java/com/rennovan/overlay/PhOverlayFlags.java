package com.rennovan.overlay;

/**
 * Window behaviour bits returned by PhStandOutWindow.getFlags.
 */
public class PhOverlayFlags {

    /**
     * A drag on the window moves it.
     */
    public static final int FLAG_TOUCH_MOVE_ENABLE = 1;

    /**
     * A tap on the window brings it in front of the others.
     */
    public static final int FLAG_WINDOW_BRING_TO_FRONT_ON_TAP = 1 << 1;
}
