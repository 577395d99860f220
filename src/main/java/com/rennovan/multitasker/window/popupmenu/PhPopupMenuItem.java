/*
 * One popup menu row: it inflates popup_menu_item into itself, then fills the icon and label from
 * the resource ids it is given.
 */
package com.rennovan.multitasker.window.popupmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennovan.multitasker.R;

public class PhPopupMenuItem extends LinearLayout {
	private ImageView mIvIcon;
	private TextView mTvText;
	
	public PhPopupMenuItem(Context context, int iconResId, int textResId) {

		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
		inflater.inflate(R.layout.popup_menu_item, this, true);
		
		mIvIcon = (ImageView)findViewById(R.id.ivIcon);
		// An icon id of 0 or below leaves the layout's own image in place, which gives text-only
		// rows.
		if (iconResId > 0)
			mIvIcon.setImageResource(iconResId);
		
		mTvText = (TextView)findViewById(R.id.tvText);
		mTvText.setText(textResId);
	}
}
