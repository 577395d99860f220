package com.rennovan.baseframe;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities.
 */
public abstract class PhBaseActivity extends AppCompatActivity {
}
