/*
 * Acts only as an entry screen: it opens PhMainActivity and then finishes itself, so it does not
 * stay on the back stack.
 */
package com.rennovan.multitasker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rennovan.multitasker.main.PhMainActivity;

public class PhLaunchActivity extends Activity
{
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      startActivity(new Intent(this, PhMainActivity.class));
      finish();
   }
}
