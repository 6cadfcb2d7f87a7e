/*
 * Robolectric tests of startup: the manifest's application is MyApplication, creating the game
 * activity wires it into payClass and pushes the SDK switches to Unity, and the Unicom wrapper
 * starts only for some providers. The two static helpers are shared with PayTest and
 * ActivityPageTest. setImsi sets the SIM through the shadow TelephonyManager, and logs reads back
 * what UnityPlayer and the SDKs logged.
 */
package com.LC.Pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;
import com.xwkj.sehzqzs.wo.UnityPlayerActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The application and the game activity start from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/**
	 * Must run before the activity's or the application's onCreate, which reads the id through
	 * TelephoneUtils.
	 */
	public static void setImsi(String imsi) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
	}

	/** What was logged under these tags so far, one message a line. */
	public static String logs(String... tags) {
		StringBuilder told = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// A log item matches only if its tag equals one of those given; with no tags, nothing
			// matches.
			if (!Arrays.asList(tags).contains(item.tag)) {
				continue;
			}
			// The newline goes only between messages, so a single match has none and no match
			// gives "".
			told.append(told.length() == 0 ? "" : "\n").append(item.msg);
		}
		return told.toString();
	}

	@Test
	public void activityStartsPayAndTellsUnityTheSwitches() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		// The first five digits, 46003, make provider type 3, the branch that refuses "001".
		setImsi("460030123456789");
		UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);

		assertSame(activity, UnityPlayerActivity.activity);
		assertSame(activity, payClass.mActivity);
		payClass.getInstance().pay("001"); // type 3 refuses "001" without ordering
		String told = logs(UnityPlayer.TAG);
		// These checks test membership rather than order; only the last message is pinned, the
		// refused purchase's false result.
		assertTrue(told, told.contains("ReturnKey.TousuShow(false)"));
		assertTrue(told, told.contains("ReturnKey.SetSdkBuyName(2)"));
		assertTrue(told, told.contains("ReturnKey.ZifeiSize(0)"));
		assertTrue(told, told.contains("ReturnKey.DropC(false)"));
		assertTrue(told, told.endsWith("ReturnKey.OnLibao1(false)"));
	}

	@Test
	public void unicomWrapperRunsOnlyForTypesTwoAndThree() {
		Application app = RuntimeEnvironment.getApplication();
		// Provider types 1, 2, 3 and 0 in turn (46000, 46001, 46011 and an id outside 460), paired
		// with whether the Unicom tag should log.
		String[] imsis = {"460000000000000", "460010000000000", "460110000000000", "310260000000000"};
		boolean[] wrapped = {false, true, true, false};
		for (int i = 0; i < imsis.length; i++) {
			// Cleared each round so that Unicom lines from one onCreate can't count for the next.
			ShadowLog.clear();
			setImsi(imsis[i]);
			// The same application's onCreate runs once per IMSI, so it has to tolerate repeated
			// calls.
			app.onCreate();
			assertEquals(imsis[i], wrapped[i], !ShadowLog.getLogsForTag("Unicom").isEmpty());
		}
		// Over the four rounds, GuGame logged at least once.
		assertFalse(ShadowLog.getLogsForTag("GuGame").isEmpty());
	}
}
