/*
 * Application subclass that starts the Facebook SDK with the application context once the base
 * onCreate has run.
 */
package com.norrorex;

import android.app.Application;

import com.facebook.FacebookSdk;

public class UnityApplicationWrapper extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		FacebookSdk.sdkInitialize(getApplicationContext());
	}
}
