// Stand-in for the Unicom Wo store SDK (not here). Every order answers unpaid (flag 2); only a
// test's own call to answerWith sets another flag.
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {

	private static Utils instance;
	private static int flag = 2;

	public interface UnipayPayResultListener {
		void PayResult(String code, int flag, int arg2, String error);
	}

	public static Utils getInstances() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	public static void answerWith(int next) {
		flag = next;
	}

	public void pay(Context context, String code, UnipayPayResultListener listener) {
		listener.PayResult(code, flag, 0, flag == 1 ? "" : "unpaid");
	}
}
