// Stand-in for the GuGame pay SDK (not here): the application-wide set-up, which only logs.
package com.gugame.gusdk;

import android.app.Application;
import android.util.Log;

public class GuGameApplication {

	public static void initApp(Application application, String appId, String appKey) {
		Log.i("GuGame", "initApp " + appId);
	}
}
