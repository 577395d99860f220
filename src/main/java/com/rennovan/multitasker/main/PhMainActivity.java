/*
 * Hosts the main screen and gates startup on the overlay permission, SYSTEM_ALERT_WINDOW. After
 * turning logging off, onCreate asks for that permission through TedPermission. A grant inflates
 * and loads the banner ad, then asks for camera and storage access; a denial finishes the
 * activity, so neither step runs. The ad wrapper is created inside setAds, and a lifecycle
 * observer forwards this activity's resume, pause and destroy events to it. setFragment and
 * getSettingClass are the base-class hooks: one supplies PhMainFragment, the other the settings
 * activity.
 */
package com.rennovan.multitasker.main;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewStub;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.kakao.adfit.ads.ba.BannerAdView;
import com.rennovan.ads.PhAdsKakao;
import com.rennovan.baseframe.PhLog;
import com.rennovan.baseframe.main.PhMainBaseActivity;
import com.rennovan.multitasker.R;
import com.rennovan.multitasker.setting.PhSettingActivity;

import java.util.List;

public class PhMainActivity extends PhMainBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhLog.setLoggingEnabled(false);

        // Startup continues only inside the grant callback of this request, so ads and the second
        // permission request never run unless the overlay permission is granted.
        checkSystemAlertWindowPermission();
    }

    @Override
    protected void setFragment() {
        PhMainFragment baseFragment = new PhMainFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace drops any fragment already in content_main, and the tag lets PhMainFragment be
        // found again through findFragmentByTag.
        fragmentTransaction.replace(R.id.content_main, baseFragment, PhMainFragment.TAG);
        fragmentTransaction.commit();
    }

    @Override
    protected Class<?> getSettingClass() {
        return PhSettingActivity.class;
    }

    /**
     * 창 띄우기 권한을 먼저 확인하고, 허용되면 광고를 붙이고 일반 권한을 확인한다.
     * 거부되면 액티비티를 종료한다.
     */
    private void checkSystemAlertWindowPermission() {
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                // The banner is set up before the second request, so it is shown whatever the user
                // answers about camera and storage.
                setAds(); // 광고 시작
                checkNormalPermissions();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                // Closing here means setAds and checkNormalPermissions are both skipped for this
                // launch.
                finish();
            }
        };

        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setRationaleMessage(R.string.msg_permission_rationale_system_window)
                .setDeniedMessage(R.string.msg_permission_denied_system_window)
                .setPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW)
                .check();
    }

    /**
     * This is reached only from the overlay grant callback, and it asks for both permissions in a
     * single request.
     */
    private void checkNormalPermissions() {
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
            }
        };

        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setRationaleMessage(R.string.msg_permission_rationale)
                .setDeniedMessage(R.string.msg_permission_denied)
                .setPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check();
    }

    /**
     * ViewStub 로 adview 을 inflate 한다
     */
    private void setAds() {
        // A ViewStub can be inflated only once, because inflating removes it from the layout, so
        // setAds must run at most once per activity instance or findViewById returns null here.
        ViewStub viewStub = findViewById(R.id.stub_adview);
        viewStub.setLayoutResource(R.layout.viewstub_adview);
        viewStub.inflate();

        final String AD_ID = getString(R.string.ad_id);
        // The adview exists only after the inflate above, because it is defined in viewstub_adview
        // rather than in the activity layout.
        BannerAdView bannerAdView = findViewById(R.id.adview);
        final PhAdsKakao phAdsKakao = new PhAdsKakao(bannerAdView);

        // setAds runs from a permission callback, so the activity may already be resumed. A newly
        // added lifecycle observer is caught up to the current state, and that can fire onResume
        // right away.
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

        // The load call comes after the observer is registered, so the ad is paused and destroyed
        // with the activity from its first load onward.
        phAdsKakao.onLoadAd(AD_ID);
    }
}
