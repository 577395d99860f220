/*
 * Base for one floating tool window. The host passes a root frame to createAndAttachView, and
 * setLayout then binds the action-bar buttons and the resize handle found inside that frame.
 * Clicks go through onClickEvent: the menu opens a popup, minimize toggles mini mode locally, and
 * exit is sent on to the PhWindowListener. Subclasses supply the window size (getWidth, getHeight,
 * setWindowSize) and can add popup items. setResizeTouchListener and setWindowListener must be
 * called before attaching, because setLayout reads the resize listener at that moment and button
 * clicks call mWindowListener directly.
 */
package com.rennovan.multitasker.window;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.rennovan.multitasker.R;
import com.rennovan.multitasker.window.popupmenu.PhPopupMenu;

public abstract class PhBaseWindow {

    protected Context mContext;
    /**
     * Root frame given by the host; every findViewById lookup goes through it, so it must be set
     * before setLayout runs.
     */
    private FrameLayout mFlRoot;

    private int mWindowId;
    private RelativeLayout mRlMain;
    /**
     * Last size reported through onResizeWindow; it stays 0,0 until the first resize.
     */
    protected Point mWindowSize;

    private ImageButton mIbMenu;
    private ImageButton mIbResize;
    private ImageButton mIbMin;

    private PhPopupMenu mPopupMenu;
    /**
     * Starts false and is flipped by each minimize click in onClickEvent.
     */
    private boolean mIsMiniMode;

    protected View.OnTouchListener mResizeTouchListener;
    protected PhWindowListener mWindowListener;


    /**
     * Field initializers run before this body, so mClickPopupMenuListener is already assigned when
     * it is passed to the popup menu here.
     */
    public PhBaseWindow(Context context, int windowId) {
        this.mContext = context;
        this.mWindowId = windowId;

        mWindowSize = new Point();
        mPopupMenu = new PhPopupMenu(mContext, mClickPopupMenuListener);
    }

    abstract public int getHeight();
    abstract public int getWidth();

    abstract protected void setWindowSize();

    /**
     * Item ids that onClickPopupMenuItem switches on; any items a subclass adds need ids different
     * from these two.
     */
    private static final int WINDOW_ID_FIX_SIZE = 1000;
    private static final int WINDOW_ID_TO_FRONT = 1001;

    public int getId() {
        return mWindowId;
    }

    public void setResizeTouchListener(View.OnTouchListener listener) {
        this.mResizeTouchListener = listener;
    }

    public void setWindowListener(PhWindowListener listener) {
        this.mWindowListener = listener;
    }

    /**
     * The id is not used here; the frame is stored first because setLayout looks up every view
     * through it.
     */
    public void createAndAttachView(int id, FrameLayout frame) {
        this.mFlRoot = frame;
        setLayout();
    }

    public void onFinalize() {

    }

    /**
     * The host calls this with the final width and height once a resize drag ends.
     */
    public void onResizeWindow(int width, int height) {
        mWindowSize.x = width;
        mWindowSize.y = height;
    }



    /**
     * Every id looked up here must exist in the attached frame. The resize button gets whatever
     * listener is set at this moment, so a later setResizeTouchListener does not reach it.
     */
    protected void setLayout() {

        mRlMain = (RelativeLayout) findViewById(R.id.rl_main);

        mIbMenu = (ImageButton) findViewById(R.id.actionbar_ib_menu);
        mIbMenu.setOnClickListener(mClickListener);
        mIbResize = (ImageButton) findViewById(R.id.main_ib_resize);
        mIbResize.setOnTouchListener(mResizeTouchListener);

        mIbMin = (ImageButton) findViewById(R.id.actionbar_ib_min);
        mIbMin.setOnClickListener(mClickListener);

        findViewById(R.id.actionbar_ib_exit).setOnClickListener(mClickListener);
    }

    /**
     * Runs on every menu-button click, just before the popup is shown.
     */
    protected void setPopupMenu() {
        addPopupMenuItem(WINDOW_ID_FIX_SIZE, 0, R.string.popup_window_fix_size);
        addPopupMenuItem(WINDOW_ID_TO_FRONT, 0, R.string.popup_bring_front_window);
    }

    protected View findViewById(int id) {
        return mFlRoot.findViewById(id);
    }

    protected void addPopupMenuItem(int itemId, int groupId, int titleResId) {
        mPopupMenu.addItem(itemId, groupId, titleResId);
    }

    private final View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onClickEvent(v);
        }
    };


    private final View.OnClickListener mClickPopupMenuListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onClickPopupMenuItem(v.getId());
        }
    };


    /**
     * The popup is dismissed first, so an id that matches neither case still closes the menu;
     * subclasses can override this and call super for the built-in items.
     */
    protected void onClickPopupMenuItem(int id) {
        mPopupMenu.dismiss();

        switch (id) {
        case WINDOW_ID_FIX_SIZE:
            setWindowSize();
            break;

        case WINDOW_ID_TO_FRONT:
            mWindowListener.onBringToFront(mWindowId);
            break;
        }
    }

    /**
     * Mini mode hides the body, resize handle and menu, leaving minimize and exit visible, and
     * swaps the minimize icon to show the next action.
     */
    protected void onSwitchMiniMode(boolean isMiniMode) {
        if (isMiniMode) {
            mRlMain.setVisibility(View.GONE);
            mIbResize.setVisibility(View.GONE);
            mIbMenu.setVisibility(View.GONE);
            mIbMin.setImageResource(R.drawable.ico_actionbar_mid);

        } else {
            mRlMain.setVisibility(View.VISIBLE);
            mIbResize.setVisibility(View.VISIBLE);
            mIbMenu.setVisibility(View.VISIBLE);
            mIbMin.setImageResource(R.drawable.ico_actionbar_min);
        }
    }

    /**
     * Exit is not handled locally; the window id and the clicked view id go to the listener, which
     * decides how to hide the window.
     */
    private void onClickEvent(View v) {
        int id = v.getId();

        switch (id) {
        case R.id.actionbar_ib_menu:
            setPopupMenu();
            mPopupMenu.show(v);
            break;
        case R.id.actionbar_ib_min:
            // The local views are switched before the listener is told, so the host resizes a
            // window whose body is already hidden or shown.
            mIsMiniMode = mIsMiniMode ? false : true;

            onSwitchMiniMode(mIsMiniMode);
            mWindowListener.onChangeMiniMode(mIsMiniMode);
            break;
        case R.id.actionbar_ib_exit:
            mWindowListener.onClickMenu(mWindowId, id);
            break;

        default:
            break;
        }
    }


}
