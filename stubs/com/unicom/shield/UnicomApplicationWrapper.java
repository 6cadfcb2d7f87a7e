// Stand-in for the Unicom SDK's application wrapper (not here): its onCreate only logs.
package com.unicom.shield;

import android.app.Application;
import android.util.Log;

public class UnicomApplicationWrapper extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("Unicom", "UnicomApplicationWrapper onCreate");
	}
}
