/*
 * Plain holder for one favorite: an id, a title, a URL and an icon kept both as raw bytes and as a
 * Drawable. The two icon forms are set independently, so setting one leaves the other unchanged.
 * The title starts as "" and the URL as null; init resets every field, with both strings set to
 * "".
 */
package com.rennovan.multitasker.window.popupmenu.favorite;

import android.graphics.drawable.Drawable;

public class PhFavoriteItem {
    private int mId;
    private String mStrTitle = "";
    private String mStrURL;
    private Drawable mIconDrawable;
    private byte[] mIconData;
    
    public void init() {
        mId = 0;
        mStrTitle = "";
        mStrURL = "";
        mIconDrawable = null;
        mIconData = null;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }
    
    public void setTitle(String title) {
    	mStrTitle = title;
    }
    
    public String getTitle() {
    	return mStrTitle;
    }
    
    public void setURL(String url) {
    	mStrURL = url;
    }

    public String getURL() {
    	return mStrURL;
    }
    
    public void setIcon(byte[] icon) {
    	mIconData = icon;
    }
    
    public byte[] getIcon() {
    	return mIconData;
    }

    public void setIcon(Drawable drawable) {
    	mIconDrawable = drawable;
    }

    public Drawable getIconDrawable() {
    	return mIconDrawable;
    }
}
