/*
 * Converts dip to pixels by the display density, rounded to the nearest whole pixel.
 */
package com.LC.SDK;

import android.content.Context;

public class DensityUtil {

	/**
	 * dip to whole pixels by the display's density.
	 */
	public static int DipToPixels(Context context, float dip) {
		// Adding 0.5 before the int cast rounds instead of truncating: 10 dip at density 1.5 gives
		// 15.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
