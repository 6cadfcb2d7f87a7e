/*
 * Saves the current purchase code, payClass.SIM_ID, under "buyInfo" in the calling activity's
 * private preferences.
 */
package com.LC.Pay;

import android.app.Activity;
import android.content.Context;

public class ServiceControler {

	/**
	 * Records the finished purchase's code in the activity's preferences.
	 */
	public static void setBuyInfo(Activity activity) {
		// getPreferences is per activity class, so only the same class reads this value back.
		activity.getPreferences(Context.MODE_PRIVATE).edit()
				.putString("buyInfo", payClass.SIM_ID).apply();
	}
}
