package com.rennovan.ads;

import com.kakao.adfit.ads.ba.BannerAdView;

/**
 * Hands the screen's lifecycle and the ad unit id on to a banner view.
 */
public class PhAdsKakao {

    private BannerAdView mBannerAdView;

    public PhAdsKakao(BannerAdView bannerAdView) {
        mBannerAdView = bannerAdView;
    }

    public void onLoadAd(String adId) {
        mBannerAdView.setClientId(adId);
        mBannerAdView.loadAd();
    }

    public void onResume() {
        mBannerAdView.resume();
    }

    public void onPause() {
        mBannerAdView.pause();
    }

    public void onDestroy() {
        mBannerAdView.destroy();
    }
}
