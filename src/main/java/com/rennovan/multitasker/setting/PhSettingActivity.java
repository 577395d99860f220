/*
 * Settings screen that shows PhSettingFragment and a banner ad. Unlike the main screen, it loads
 * the ad directly in onCreate, without waiting on any permission. The nested PreferenceKeys
 * interface holds the string keys the fragment uses to find and tell apart the rows loaded from
 * the settings XML.
 */
package com.rennovan.multitasker.setting;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewStub;

import com.kakao.adfit.ads.ba.BannerAdView;
import com.rennovan.ads.PhAdsKakao;
import com.rennovan.baseframe.main.PhSettingBaseActivity;
import com.rennovan.multitasker.R;

public class PhSettingActivity extends PhSettingBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setAds looks up stub_adview, so the content view set up in super.onCreate must already
        // contain that stub.
        setAds();
    }

    @Override
    protected void setFragment() {
        PhSettingFragment fragment = new PhSettingFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment, PhSettingFragment.TAG);
        fragmentTransaction.commit();
    }

    private void setAds() {
        // This stub can be inflated only once, so setAds must not be called a second time on the
        // same activity.
        ViewStub viewStub = findViewById(R.id.stub_adview);
        viewStub.setLayoutResource(R.layout.viewstub_adview);
        viewStub.inflate();

        final String AD_ID = getString(R.string.ad_id);
        BannerAdView bannerAdView = findViewById(R.id.adview);
        final PhAdsKakao phAdsKakao = new PhAdsKakao(bannerAdView);

        // Because this observer is added during onCreate, it receives every later resume, pause
        // and destroy, and the ad follows the activity through its whole life.
        getLifecycle().addObserver(
                new LifecycleObserver() {
                    @SuppressWarnings("unused")
                    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                    void onResume() {
                        phAdsKakao.onResume();
                    }

                    @SuppressWarnings("unused")
                    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                    void onPause() {
                        phAdsKakao.onPause();
                    }

                    @SuppressWarnings("unused")
                    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                    void onDestroy() {
                        phAdsKakao.onDestroy();
                    }
                }
        );

        phAdsKakao.onLoadAd(AD_ID);
    }

    /**
     * Each value must equal the key of a row in the settings XML, since the fragment looks rows up
     * and matches clicks by exact string equality. These keys name rows, while the stored values
     * live under PhPreference keys.
     */
    public interface PreferenceKeys {
        String BROWSER_HOME_PAGE = "key_browser_homepage";
        String BROWSER_FAVORITES = "key_browser_favorites";
        String EXPLORER_SORTING = "key_explorer_sorting";
        String EXPLORER_SHOW_EXT = "key_explorer_show_ext";
        String GENERAL_SHOW_START_MSG = "key_general_show_start_msg";
        String INFO_VERSION = "key_info_version";
    }

}
