/*
 * Reads the SIM's subscriber id from TelephonyManager, maps its first five digits to a provider
 * number, and reads one manifest meta-data value. getProvidersType builds on getIMSI, so whatever
 * sets the subscriber id decides the provider; the tests pick a pay path this way, through the
 * shadow TelephonyManager.
 */
package com.LC.SDK;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * SIM and manifest facts that the pay and activity code read.
 */
public class TelephoneUtils {

	/**
	 * The SIM's subscriber id, or null when there is none.
	 */
	public static String getIMSI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}

	/**
	 * 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 anything else, by the IMSI's first five digits.
	 */
	public static int getProvidersType(Context context) {
		String imsi = getIMSI(context);
		// A missing or short id gives 0 here, before substring, which would throw on fewer than
		// five characters.
		if (imsi == null || imsi.length() < 5) {
			return 0;
		}
		// A String switch compares with equals; "460030123456789" takes "46003" and returns 3, as
		// the tests use.
		switch (imsi.substring(0, 5)) {
		case "46000":
		case "46002":
		case "46004":
		case "46007":
		case "46008":
			return 1;
		case "46001":
		case "46006":
		case "46009":
			return 2;
		case "46003":
		case "46005":
		case "46011":
			return 3;
		default:
			return 0;
		}
	}

	/**
	 * The application's manifest meta-data of that name, as a String.
	 */
	public static String getChannelID(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// String.valueOf turns a numeric meta-data value into its decimal text, so integers
			// come back as strings too.
			return String.valueOf(info.metaData.get(name));
		} catch (PackageManager.NameNotFoundException e) {
			// Only a missing package is caught, and it gives null.
			return null;
		}
	}
}
