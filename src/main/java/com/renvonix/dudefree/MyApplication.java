/*
 * Application subclass whose onCreate only runs the framework's own setup.
 */
package com.renvonix.dudefree;

import android.app.Application;

public class MyApplication extends Application {
	public void onCreate() {
		super.onCreate();
	}

}
