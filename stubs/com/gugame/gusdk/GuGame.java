// Stand-in for the GuGame pay SDK (not here). It keeps the activity given to init, hands the
// switches to the BuyInfoCallback there, all 0, and answers every purchase unpaid; only a test's
// own call to answerWith sets another answer.
package com.gugame.gusdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class GuGame {

	public static final int UNPAID = 0;
	public static final int PAID = 1;
	public static final int CANCELLED = 2;
	public static final int OTHER_SDK = 3;

	private static GuGame instance;
	private static int answer = UNPAID;
	private Activity activity;

	public static GuGame getInstance() {
		if (instance == null) {
			instance = new GuGame();
		}
		return instance;
	}

	public static void answerWith(int next) {
		answer = next;
	}

	public void init(Activity activity, Context context, boolean b1, boolean b2, BuyInfoCallback callback) {
		this.activity = activity;
		callback.setKong(0, 0, 0);
		callback.setdrop(0, 0, 0);
		callback.setHappiness(0, 0);
		callback.setMianFei(0);
		callback.setMonth(0);
	}

	public void pay(String type, boolean b, GuGameCallback callback, OtherSDKCallback other) {
		if (answer == PAID) {
			callback.paySusses();
		} else if (answer == CANCELLED) {
			callback.payCancal();
		} else if (answer == OTHER_SDK) {
			other.pay(type, "");
		} else {
			callback.payFaild();
		}
	}

	public void otherTj(int code) {
		Log.i("GuGame", "otherTj " + code);
	}

	public void showToast(String text) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}

	public void onResume() {
		Log.i("GuGame", "onResume");
	}

	public void onPause() {
		Log.i("GuGame", "onPause");
	}

	public void GuGameExit() {
		activity.finish();
	}
}
