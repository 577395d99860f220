/*
 * Full-width popup listing saved favorites below an anchor view, with an "add" row placed in front
 * of the list loaded from PhFavoriteManager. Tapping the first row dismisses the popup and opens
 * the add-favorite dialog for the item passed to setFavoriteItem. Tapping any other row looks up
 * that favorite by its stored id and hands its URL to the web listener. The list is read once, in
 * the constructor, so favorites saved later do not appear in an existing instance.
 */
package com.rennovan.multitasker.window.popupmenu.favorite;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.rennovan.baseframe.manager.dialog.PhAlertDialogFactory;
import com.rennovan.baseframe.manager.dialog.PhBaseAlertDialog;
import com.rennovan.multitasker.R;
import com.rennovan.multitasker.dialog.PhMultitaskerDialogType;
import com.rennovan.multitasker.window.PhMultiTaskerWindow;
import com.rennovan.multitasker.window.web.PhWebListener;
import com.rennovan.multitasker.window.web.db.PhFavoriteManager;

import java.util.ArrayList;

public class PhFavoritePopupMenu extends PopupWindow {
	private Context mContext;
	private PhWebListener mWebListener;
	private PhFavoriteItem mFavoriteItem;
    private int mActionBarHeight;

	public PhFavoritePopupMenu(Context context, PhWebListener listener) {
		super(context);
		
		mContext = context;
		mWebListener = listener;

        // getDimension returns pixels as a float, which is truncated here.
        mActionBarHeight = (int) mContext.getResources().getDimension(R.dimen.default_actionbar_height);

		setListView();
        
        setOutsideTouchable(true);
        setFocusable(true);
	}
	
	public void show(View anchor, int height) {
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The action bar height is subtracted from the requested height; asking for 1200 with a
        // 112-pixel bar gives a 1088-pixel popup.
        setHeight(height - mActionBarHeight);

        Rect r = new Rect();
        anchor.getGlobalVisibleRect(r);
        int x = 0;
        int y = r.bottom;
        
        try {
        	showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, x, y);
		}catch (WindowManager.BadTokenException e) {
			// 팝업메뉴 표시중 'Unable to add window' 예외가 발생하면 창을 재설정한다.
			((PhMultiTaskerWindow)mContext).resetAsBadTokenException();
		}
	}
	
	public void setFavoriteItem(PhFavoriteItem item) {
		mFavoriteItem = item;
	}
	
	private void setListView() {
		ArrayList<PhFavoriteItem> list = PhFavoriteManager.INSTANCE.getFavoriteItems(mContext);
		// The add row carries only a title and keeps id 0; inserting it at index 0 shifts every
		// favorite down one place, which matches the adapter drawing position 0 as a header.
		PhFavoriteItem item = new PhFavoriteItem();
		item.setTitle(mContext.getString(R.string.popup_favorite_add));
		list.add(0, item);
		
		PhFavoriteListAdapter<PhFavoriteItem> adapter = new PhFavoriteListAdapter<PhFavoriteItem>(mContext, list);
		ListView listView = new ListView(mContext);
		listView.setAdapter(adapter);
		listView.setBackgroundColor(mContext.getResources().getColor(R.color.popup_item_bg_n));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both the position and the row's database id are passed on, because the position
				// decides header versus favorite and the id selects the stored entry.
				PhFavoritePopupMenu.this.onItemClick(position, ((PhFavoriteItem) parent.getItemAtPosition(position)).getId());
			}
		});

		setContentView(listView);
	}
	
	private void onItemClick(int idx, int id) {
		// The popup closes before the dialog opens or the page loads.
		dismiss();
		
		if (idx == 0)
			onDialog();
		else {
			// The clicked entry's own database id, which differs from its position once any
			// favorite was deleted.
			PhFavoriteItem item = PhFavoriteManager.INSTANCE.getFavoriteItem(mContext, id);
			mWebListener.onLoadUri(item.getURL());
		}
	}
	
	private void onDialog() {
		// Passes whatever item was last given to setFavoriteItem, or null if that was never
		// called.
		PhBaseAlertDialog dialog = PhAlertDialogFactory.newInstance(mContext, PhMultitaskerDialogType.ADD_FAVORITE, mFavoriteItem);
		dialog.setWindowAlert(true);
		dialog.show();
	}	
}
