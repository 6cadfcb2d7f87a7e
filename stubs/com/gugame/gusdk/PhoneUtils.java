// Stand-in for the GuGame pay SDK (not here): the SIM's provider type, mapped from the IMSI as
// the project's own TelephoneUtils maps it.
package com.gugame.gusdk;

import android.content.Context;

import com.LC.SDK.TelephoneUtils;

public class PhoneUtils {

	public static int getProvidersType(Context context) {
		return TelephoneUtils.getProvidersType(context);
	}
}
