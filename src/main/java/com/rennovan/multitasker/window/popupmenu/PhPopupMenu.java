/*
 * Popup window whose content is a vertical LinearLayout of menu rows. Callers add rows with
 * addItem and then call show to place the popup under an anchor. Every row shares the one click
 * listener, which tells rows apart by the view id given in addItem. dismiss removes all rows, so
 * they have to be added again before each show, and show does nothing while there are none.
 */
package com.rennovan.multitasker.window.popupmenu;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.rennovan.multitasker.window.PhMultiTaskerWindow;

public class PhPopupMenu extends PopupWindow {
	protected View.OnClickListener mClickListener;
	protected Context mContext;
	protected LinearLayout mLlRoot;
	
	public PhPopupMenu(Context context, View.OnClickListener clickListener) {
		super(context);
		
		mContext = context;
		mClickListener = clickListener;
		
        mLlRoot = new LinearLayout(mContext);
        mLlRoot.setOrientation(LinearLayout.VERTICAL);
        mLlRoot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(mLlRoot);
        
        setOutsideTouchable(true);
        setFocusable(true);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		
		// Clearing after super.dismiss leaves the next show empty until addItem runs again.
		mLlRoot.removeAllViews();
	}
	
	public void show(View anchor) {
		// Showing with no rows is skipped entirely, which also covers a show call made after
		// dismiss without re-adding items.
		if (mLlRoot.getChildCount() <= 0)
			return;

		setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        Rect r = new Rect();
        anchor.getGlobalVisibleRect(r);
        int x = 0;
        // x is 0 and y is the anchor's visible bottom in screen coordinates, so the popup sits
        // against the left edge just under the anchor; a bottom of 240 puts its top at pixel 240.
        int y = r.bottom;
        
        try {
        	showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, x, y);
		}catch (WindowManager.BadTokenException e) {
			// 팝업메뉴 표시중 'Unable to add window' 예외가 발생하면 창을 재설정한다.
			((PhMultiTaskerWindow)mContext).resetAsBadTokenException();
		}
	}
	
	public void addItem(int itemId, int iconResId, int textResId) {
		PhPopupMenuItem menuItem = new PhPopupMenuItem(mContext, iconResId, textResId);
		// The item id becomes the view id, which is how the shared listener identifies the tapped
		// row.
		menuItem.setId(itemId);
		menuItem.setOnClickListener(mClickListener);
		
		mLlRoot.addView(menuItem);
	}
}
