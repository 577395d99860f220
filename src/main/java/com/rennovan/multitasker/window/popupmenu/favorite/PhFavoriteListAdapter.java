/*
 * ArrayAdapter that draws favorites with the component_webview_favorite_list_item layout and
 * reuses recycled rows through a holder stored as the view's tag. Position 0 is drawn as a header
 * that shows only its title, with icon and URL hidden. Every other position shows its URL and icon
 * drawable. getView casts each element to PhFavoriteItem, so the list may only hold PhFavoriteItem
 * objects.
 */
package com.rennovan.multitasker.window.popupmenu.favorite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennovan.multitasker.R;

import java.util.List;

public class PhFavoriteListAdapter<T> extends ArrayAdapter<T> {
    /**
     * Reassigned on every getView call, so it only ever refers to the holder of the row currently
     * being drawn.
     */
    private FavoriteWrapper mFavoriteWrapper;

    public PhFavoriteListAdapter(Context context, List<T> data) { 
        super(context, R.layout.component_webview_favorite_list_item, data); 
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
        	LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
            convertView = inflater.inflate(R.layout.component_webview_favorite_list_item, parent, false);
            mFavoriteWrapper = new FavoriteWrapper();
            mFavoriteWrapper.mIvIcon = (ImageView) convertView.findViewById(R.id.iv_favorite_icon);
            mFavoriteWrapper.mTvTitle = (TextView) convertView.findViewById(R.id.tv_favorite_title);
            mFavoriteWrapper.mTvURL = (TextView) convertView.findViewById(R.id.tv_favorite_url);
            convertView.setTag(mFavoriteWrapper);

        } else {
            mFavoriteWrapper = (FavoriteWrapper) convertView.getTag();
        }

        PhFavoriteItem item = (PhFavoriteItem) getItem(position);
        // A recycled view may have last served as the header or as a normal row, so both branches
        // set visibility explicitly instead of relying on the previous state.
        if (position == 0) {
        	mFavoriteWrapper.mIvIcon.setVisibility(View.GONE);
        	mFavoriteWrapper.mTvURL.setVisibility(View.GONE);
        } else {
        	mFavoriteWrapper.mTvURL.setVisibility(View.VISIBLE);
            mFavoriteWrapper.mTvURL.setText(item.getURL());

            mFavoriteWrapper.mIvIcon.setVisibility(View.VISIBLE);
            if (item.getIconDrawable() != null) {
            	mFavoriteWrapper.mIvIcon.setBackground(item.getIconDrawable());
            } else {
            	// Clearing the background keeps a recycled row from showing the icon of the
            	// favorite it held before.
            	mFavoriteWrapper.mIvIcon.setBackground(null);
            }
        }

        mFavoriteWrapper.mTvTitle.setText(item.getTitle());

        return convertView;
    }
    
    /**
     * Caches the three child views so findViewById runs only when a row is first inflated.
     */
    private class FavoriteWrapper {
        public TextView mTvTitle;
        public ImageView mIvIcon;
        public TextView mTvURL;
    }
}
