// Stand-in for the other pay SDK (not here). It answers every purchase unpaid; only a test's own
// call to answerWith sets another answer. Its exit hands straight back to the game's callback;
// its lifecycle calls are logged.
package com.gugame.othersdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

public class otherClass {

	public static final int UNPAID = 0;
	public static final int PAID = 1;
	public static final int CANCELLED = 2;

	private static otherClass instance;
	private static int answer = UNPAID;

	public static otherClass getInstance() {
		if (instance == null) {
			instance = new otherClass();
		}
		return instance;
	}

	public static void answerWith(int next) {
		answer = next;
	}

	public void init(Application application) {
	}

	public void init(Context context, Activity activity) {
	}

	public void pay(String type, String data, GuGameOtherCallback callback) {
		if (answer == PAID) {
			callback.paySusses();
		} else if (answer == CANCELLED) {
			callback.payCancal();
		} else {
			callback.payFaild("unpaid");
		}
	}

	public void otherExit(GuGameOtherExitCallback callback) {
		callback.GuGameExit();
	}

	public void onResume() {
		Log.i("otherClass", "onResume");
	}

	public void onPuase() {
		Log.i("otherClass", "onPuase");
	}

	public void onDestroy() {
		Log.i("otherClass", "onDestroy");
	}
}
