/*
 * The overlay frame of one window. On any touch down it asks the service to focus it. For touches
 * no child takes, it moves itself or asks the service to bring it to the front, as its flags
 * allow. Position changes go through an Editor whose commit passes the params to the service.
 */
package com.rennovan.overlay.ui;

import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.rennovan.overlay.PhOverlayFlags;
import com.rennovan.overlay.PhStandOutWindow;
import com.rennovan.overlay.PhStandOutWindow.StandOutLayoutParams;

/**
 * The frame of one floating window. A touch focuses it; a touch that no child takes drags it
 * (FLAG_TOUCH_MOVE_ENABLE) or, as a tap, brings it to front (FLAG_WINDOW_BRING_TO_FRONT_ON_TAP).
 */
public class Window extends FrameLayout {

    public final int id;

    private final PhStandOutWindow mService;
    private final int mFlags;
    /**
     * The raw screen position of the last touch event.
     */
    private int mTouchX, mTouchY;
    private boolean mIsMoved;

    public Window(PhStandOutWindow service, int id, int flags) {
        super(service);
        mService = service;
        this.id = id;
        mFlags = flags;
    }

    @Override
    public StandOutLayoutParams getLayoutParams() {
        // Valid once the service has set StandOutLayoutParams, which show does before adding the
        // window.
        return (StandOutLayoutParams) super.getLayoutParams();
    }

    public Editor edit() {
        return new Editor();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Runs before the children get the event, so the window is focused even when a child
            // takes the touch.
            mService.focus(id);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mIsMoved = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if ((mFlags & PhOverlayFlags.FLAG_TOUCH_MOVE_ENABLE) != 0) {
                StandOutLayoutParams params = getLayoutParams();
                // Example: params.x 100, previous raw x 500 and current raw x 520 move the window
                // to x 120.
                edit().setPosition(params.x + x - mTouchX, params.y + y - mTouchY).commit();
                mIsMoved = true;
            }
            break;
        case MotionEvent.ACTION_UP:
            // Without FLAG_TOUCH_MOVE_ENABLE, mIsMoved stays false, so a drag that ends here also
            // counts as a tap.
            if (!mIsMoved && (mFlags & PhOverlayFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TAP) != 0) {
                mService.bringToFront(id);
            }
            break;
        }
        mTouchX = x;
        mTouchY = y;
        // Returning true keeps the MOVE and UP events coming to this view.
        return true;
    }

    /**
     * Changes to the window's parameters, applied together by commit().
     */
    public class Editor {

        /**
         * The params are read once, when edit() is called.
         */
        private final StandOutLayoutParams mParams = getLayoutParams();

        public Editor setPosition(int x, int y) {
            mParams.x = x;
            mParams.y = y;
            return this;
        }

        public void commit() {
            mService.updateViewLayout(id, mParams);
        }
    }
}
