package com.kakao.adfit.ads.ba;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Kakao AdFit's banner view (an ad service, not served here): it takes the calls the
 * app makes, keeps the ad unit id and whether it was loaded, and shows no ad.
 */
public class BannerAdView extends FrameLayout {

    private String mClientId;
    private boolean mIsLoaded;

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public String getClientId() {
        return mClientId;
    }

    public void loadAd() {
        mIsLoaded = true;
    }

    public boolean isLoaded() {
        return mIsLoaded;
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        mIsLoaded = false;
    }
}
