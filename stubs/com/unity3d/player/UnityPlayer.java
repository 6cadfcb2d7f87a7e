// Stand-in for the Unity engine's UnityPlayer (the engine is not here): it logs each message
// under the tag "UnityPlayer" so that a run or a test can read what Unity was told.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

	public static final String TAG = "UnityPlayer";

	public static void UnitySendMessage(String obj, String method, String msg) {
		Log.i(TAG, obj + "." + method + "(" + msg + ")");
	}
}
