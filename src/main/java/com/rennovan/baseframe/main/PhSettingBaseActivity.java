package com.rennovan.baseframe.main;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.rennovan.baseframe.PhBaseActivity;
import com.rennovan.baseframe.R;

/**
 * Settings frame: a toolbar whose home button goes back, content_main for the fragment and
 * stub_adview for the banner.
 */
public abstract class PhSettingBaseActivity extends PhBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setFragment();
    }

    /**
     * Called last in onCreate, after the toolbar exists.
     */
    protected abstract void setFragment();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
