/*
 * Binds favorite items to rows showing an icon, title, URL and a delete icon, reusing recycled
 * rows through a FavoriteWrapper kept in each row's tag. Each bind resets every view it touches,
 * so a recycled row carries nothing over from its previous item. The delete icon is tagged with
 * the item id and wired to the listener supplied by setDeleteListener.
 */
package com.rennovan.multitasker.window.web;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennovan.multitasker.R;
import com.rennovan.multitasker.window.popupmenu.favorite.PhFavoriteItem;

import java.util.List;

public class PhFavoriteListAdapter<T> extends ArrayAdapter<T> {

    private FavoriteWrapper mFavoriteWrapper;
    private View.OnClickListener mDeleteListener;

    public PhFavoriteListAdapter(Context context, List<T> objects) {
        super(context, R.layout.component_favorite_list_item, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing parent with attachToRoot false applies the row layout's parameters without
            // adding the row; the ListView adds it itself.
            convertView = inflater.inflate(R.layout.component_favorite_list_item, parent, false);

            mFavoriteWrapper = new FavoriteWrapper();
            mFavoriteWrapper.mIvIcon = (ImageView) convertView.findViewById(R.id.iv_favorite_icon);
            mFavoriteWrapper.mTvTitle = (TextView) convertView.findViewById(R.id.tv_favorite_title);
            mFavoriteWrapper.mTvURL = (TextView) convertView.findViewById(R.id.tv_favorite_url);
            mFavoriteWrapper.mIvDelete = (ImageView) convertView.findViewById(R.id.iv_favorite_delete);
            convertView.setTag(mFavoriteWrapper);

        }else{
            mFavoriteWrapper = (FavoriteWrapper) convertView.getTag();
        }
        PhFavoriteItem item = (PhFavoriteItem)getItem(position);

        mFavoriteWrapper.mTvURL.setVisibility(View.VISIBLE);
        mFavoriteWrapper.mTvURL.setText(item.getURL());

        mFavoriteWrapper.mIvIcon.setVisibility(View.VISIBLE);
        if(item.getIconDrawable() != null){
            mFavoriteWrapper.mIvIcon.setBackground(item.getIconDrawable());
        }else{
            // Clearing the background matters for recycled rows, which would otherwise keep the
            // previous item's icon.
            mFavoriteWrapper.mIvIcon.setBackground(null);
        }
        mFavoriteWrapper.mTvTitle.setText(item.getTitle());

        mFavoriteWrapper.mIvDelete.setTag(item.getId());
        // The listener in place at bind time is the one used, so setDeleteListener must be called
        // before rows are drawn to reach all of them.
        mFavoriteWrapper.mIvDelete.setOnClickListener(mDeleteListener);
        return convertView;
    }

    public void setDeleteListener(View.OnClickListener listener) {
        mDeleteListener = listener;
    }

    private class FavoriteWrapper {
        public ImageView mIvIcon;
        public TextView mTvTitle;
        public TextView mTvURL;
        public ImageView mIvDelete;
    }
}
