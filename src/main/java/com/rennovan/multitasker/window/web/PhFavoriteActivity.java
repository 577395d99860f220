/*
 * Shows the favorites screen: a toolbar whose up arrow acts as back, the favorites list fragment
 * in the main content area, and a banner ad inflated from a ViewStub. onCreate sets the content
 * view first, since each setup step looks up views in it.
 */
package com.rennovan.multitasker.window.web;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewStub;

import com.kakao.adfit.ads.ba.BannerAdView;
import com.rennovan.ads.PhAdsKakao;
import com.rennovan.baseframe.PhBaseActivity;
import com.rennovan.multitasker.R;

public class PhFavoriteActivity extends PhBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        setToolbar();
        setFragment();
        setAds();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_favorite);
        toolbar.setTitle(R.string.setting_browser_favorites);
        // setSupportActionBar must run before getSupportActionBar, which would otherwise have no
        // toolbar to enable the up arrow on.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setFragment() {
        PhFavoriteFragment fragment = new PhFavoriteFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replacing under the fragment's TAG lets it be found later by that tag; anything already
        // in content_main is removed.
        transaction.replace(R.id.content_main, fragment, PhFavoriteFragment.TAG);
        transaction.commit();
    }

    private void setAds() {
        ViewStub stubView = (ViewStub) findViewById(R.id.stub_adview);
        stubView.setLayoutResource(R.layout.viewstub_adview);
        // The adview id exists only after the stub is inflated, so the findViewById below must
        // come after this.
        stubView.inflate();

        String adId = getString(R.string.ad_id);
        BannerAdView adView = (BannerAdView) findViewById(R.id.adview);
        PhAdsKakao ads = new PhAdsKakao(adView);
        // Forwards the activity's resume, pause and destroy to the ad wrapper; being added during
        // onCreate, it still receives the later ON_RESUME.
        getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            void onResume(){
                ads.onResume();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            void onPause(){
                ads.onPause();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            void onDestroy(){
                ads.onDestroy();
            }
        });
        ads.onLoadAd(adId);
    }
}
