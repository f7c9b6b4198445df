/*
 * Base class the screens extend; finish only calls Activity.finish.
 */
package com.m1905.gyt.activity;

import android.app.Activity;

public class BaseActivity extends Activity{
	
	@Override
	public void finish() {
		super.finish();
	}
}
