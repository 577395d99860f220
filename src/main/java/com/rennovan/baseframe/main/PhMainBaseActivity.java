/*
 * Base main screen that builds a toolbar and a start-edge navigation drawer, then lets the
 * subclass place its fragment and name its settings screen. onCreate sets the layout before wiring
 * the toolbar and drawer, since both look their views up in it. The drawer toggle made there is
 * then used by the post-create, configuration and options-menu callbacks. Back closes an open
 * drawer; otherwise it needs two presses within two seconds to finish the activity. Drawer items
 * open the settings screen or send feedback mail.
 */
package com.rennovan.baseframe.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.rennovan.baseframe.PhBaseActivity;
import com.rennovan.baseframe.R;
import com.rennovan.baseframe.manager.PhToastManager;
import com.rennovan.baseframe.util.PhUtil;

/**
 * Main의 기본이 되는 Activity
 */
public abstract class PhMainBaseActivity extends PhBaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * True for two seconds after a first back press; a second press while it holds finishes the
     * activity.
     */
    private boolean mIsBackExit;

    private DrawerLayout mDlDrawer;
    private ActionBarDrawerToggle mDtToggle;

    /**
     * Clears the back-exit flag when the delayed message from onBackPressed arrives; the message
     * contents are ignored.
     */
    private Handler mExitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mIsBackExit = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        setToolbar();
        setNavigationDrawer();

        setFragment();
    }

    /**
     * Called last in onCreate, after the layout, toolbar and drawer exist.
     */
    protected abstract void setFragment();

    /**
     * 설정페이지 Activity 클래스
     */
    protected abstract Class<?> getSettingClass();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Matches the toggle's icon to the drawer state restored during creation.
        mDtToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        mDtToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the toggle consume the home button tap that opens or closes the drawer.
        if (mDtToggle.onOptionsItemSelected(item))
            return true;

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An open drawer absorbs the back press without touching the exit flag.
        if (mDlDrawer.isDrawerOpen(GravityCompat.START)) {
            mDlDrawer.closeDrawer(GravityCompat.START);
        } else {
            // 뒤로가기를 2회 연속 누를 경우 종료
            if (mIsBackExit) {
                finish();
            } else {
                PhToastManager.INSTANCE.onMessage(this, R.string.msg_confirm_back);
                mIsBackExit = true;

                // Example: a press at 0 ms sets the flag, which clears at 2000 ms; a second press
                // at 1500 ms finishes, one at 2500 ms shows the toast again.
                mExitHandler.sendEmptyMessageDelayed(0, getDelayTime());
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        mDlDrawer.closeDrawer(GravityCompat.START);

        int id = item.getItemId();

        if (id == R.id.nav_setting) {
            onStartSettingActivity();

        } else if (id == R.id.nav_feedback) {
            onStartFeedbackAction();

        }

        // Returns true for every item, including ones matching neither id, so the selection counts
        // as handled.
        return true;
    }

    protected void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
    }

    protected void setNavigationDrawer() {
        // Must run before onPostCreate and the other callbacks, which use mDtToggle without a null
        // check.
        mDlDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDtToggle = new ActionBarDrawerToggle(this, mDlDrawer, (Toolbar) findViewById(R.id.toolbar_main), 0, 0) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Keeps the drawer drawn above the content while it slides.
                mDlDrawer.bringChildToFront(drawerView);
            }
        };
        mDlDrawer.addDrawerListener(mDtToggle);

        NavigationView view = (NavigationView) findViewById(R.id.nav_view);
        view.setNavigationItemSelectedListener(this);

        // The version menu item shows the nav_version format filled with the value
        // PhUtil.getVersion returns.
        String str_version = String.format(getString(R.string.nav_version), PhUtil.getVersion(this));
        view.getMenu().findItem(R.id.nav_version).setTitle(str_version);
    }

    /**
     * 피드백 메일을 보낸다.
     */
    private void onStartFeedbackAction() {
        // The subject is the mail_feedback format filled with the app's label taken from its
        // application info.
        String mailTitle = String.format(this.getResources().getString(R.string.mail_feedback),
                this.getResources().getString(this.getApplicationInfo().labelRes));

        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType("message/rfc822");
        it.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.mail_rennovan)});
        it.putExtra(Intent.EXTRA_SUBJECT, mailTitle);
        startActivity(Intent.createChooser(it, getString(R.string.mail_chooser)));

    }

    private void onStartSettingActivity() {
        Intent intent = new Intent(PhMainBaseActivity.this, getSettingClass());
        startActivity(intent);
    }

    /**
     * 메세지 딜레이
     */
    private int getDelayTime() {
        return 2000;
    }

}
