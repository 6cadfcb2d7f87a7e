/*
 * Hosts the game: onCreate records the instance in a static and starts payClass, each lifecycle
 * step is forwarded to payClass, and buySuccess and buyFailed send "true" or "false" to Unity. The
 * Unity object and method come from PayCode by payClass.SIM_ID, so a result has to be sent while
 * SIM_ID still holds the code of the purchase it reports.
 */
package com.xwkj.sehzqzs.wo;

import android.app.Activity;
import android.os.Bundle;

import com.LC.Pay.PayCode;
import com.LC.Pay.payClass;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

/**
 * The game's start activity: starts the pay SDKs and tells Unity how each purchase ended.
 */
public class UnityPlayerActivity extends Activity {

	/**
	 * Holds the most recently created instance; each onCreate overwrites it and nothing here
	 * clears it.
	 */
	public static Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before payClass init, so from the start both refer to this instance.
		activity = this;
		payClass.getInstance().init(this, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		payClass.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		payClass.getInstance().onPause();
	}

	@Override
	protected void onDestroy() {
		// The pay SDKs' teardown runs before the activity's own onDestroy, the reverse of the
		// order in onResume and onPause.
		payClass.getInstance().onDestroy();
		super.onDestroy();
	}

	public static void buySuccess() {
		sendResult("true");
	}

	public static void buyFailed() {
		sendResult("false");
	}

	// PayCode names the Unity object (arg1) and method (arg2) of the last purchase's code.
	private static void sendResult(String result) {
		HashMap<String, String> target = PayCode.getObjByCode(payClass.SIM_ID);
		// For example, SIM_ID "012" maps to ReturnKey and OnLibao12, so a success is logged as
		// ReturnKey.OnLibao12(true).
		UnityPlayer.UnitySendMessage(target.get("arg1"), target.get("arg2"), result);
	}
}
