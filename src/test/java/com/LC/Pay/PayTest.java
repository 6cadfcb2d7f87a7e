/*
 * Drives payClass through the game activity and checks what reaches Unity, read from UnityPlayer's
 * log lines, along with toasts, dialogs and the stored buyInfo. The provider type set by the IMSI
 * chooses the path. 46000 goes through GuGame, 46001 through GuGame handing off to otherClass, and
 * 46003 through the Utils ordering. GuGame, otherClass and Utils answer each purchase as the test
 * sets them with answerWith, and answerUnpaid puts them back after every test.
 */
package com.LC.Pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.gugame.gusdk.GuGame;
import com.gugame.othersdk.otherClass;
import com.unicom.dcLoader.Utils;
import com.unity3d.player.UnityPlayer;
import com.xwkj.sehzqzs.wo.UnityPlayerActivity;

import java.time.Duration;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** What Unity is told by the SDK switches, purchases, exit and the lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/**
	 * Kept so that lifecycleReachesTheSdks can step the same activity after start.
	 */
	private ActivityController<UnityPlayerActivity> controller;

	private UnityPlayerActivity start(String imsi) {
		AppStartTest.setImsi(imsi);
		controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		// Cleared after setup so that start-up messages to Unity don't show up in unity().
		ShadowLog.clear();
		return controller.get();
	}

	private static String unity() {
		return AppStartTest.logs(UnityPlayer.TAG);
	}

	private static String lastUnity() {
		String told = unity();
		// With no newline, lastIndexOf gives -1 and the whole text is returned; with nothing
		// logged, the result is "".
		return told.substring(told.lastIndexOf('\n') + 1);
	}

	@After
	public void answerUnpaid() {
		// The answers outlast a test, so each is reset to its unpaid value; for Utils that is 2,
		// which the order loop below reports as failed.
		GuGame.answerWith(GuGame.UNPAID);
		otherClass.answerWith(otherClass.UNPAID);
		Utils.answerWith(2);
	}

	@Test
	public void switchesReachUnity() {
		// Called straight on the callback, with no activity. Whole sequences are compared, so both
		// the order and the set of messages for each switch combination are pinned.
		payClass.setBuyinfoCallback.setKong(1, 4, 2);
		assertEquals("ReturnKey.TousuShow(true)\nReturnKey.SetSdkBuyName(3)\nReturnKey.ISTouch1(true)\n"
				+ "ReturnKey.ZifeiSize(1)\nReturnKey.ZifeiSize_Normal(1)\nReturnKey.Btn_CloseAlath(0.3)\n"
				+ "ReturnKey.ZifeiAlath(0.3)", unity());
		ShadowLog.clear();
		// Compared with the first call, Kong 0 gives TousuShow(false), 9 gives no SetSdkBuyName or
		// ISTouch1 line, and the two alpha values become 1.
		payClass.setBuyinfoCallback.setKong(0, 9, 1);
		assertEquals("ReturnKey.TousuShow(false)\nReturnKey.ZifeiSize(1)\nReturnKey.ZifeiSize_Normal(1)\n"
				+ "ReturnKey.Btn_CloseAlath(1)\nReturnKey.ZifeiAlath(1)", unity());
		ShadowLog.clear();
		// Here the Zifei and alpha lines drop out altogether, while SetSdkBuyName(2) and ISTouch1
		// remain.
		payClass.setBuyinfoCallback.setKong(0, 3, 7);
		assertEquals("ReturnKey.TousuShow(false)\nReturnKey.SetSdkBuyName(2)\nReturnKey.ISTouch1(true)", unity());
		ShadowLog.clear();
		payClass.setBuyinfoCallback.setdrop(0, 5, -1);
		assertEquals("ReturnKey.DropA(false)\nReturnKey.DropB(true)\nReturnKey.DropC(true)", unity());
	}

	@Test
	public void guGamePurchaseTellsUnityItsOutcome() {
		start("460000123456789");
		// GuGame answers UNPAID by default, so code "002" reports false.
		payClass.getInstance().pay("002");
		assertEquals("ReturnKey.OnLibao2(false)", lastUnity());
		GuGame.answerWith(GuGame.PAID);
		payClass.getInstance().pay("012");
		assertEquals("ReturnKey.OnLibao12(true)", lastUnity());
		GuGame.answerWith(GuGame.CANCELLED);
		payClass.getInstance().pay("003");
		assertEquals("ReturnKey.OnLibao3(false)", lastUnity());
	}

	@Test
	public void purchaseHandedToOtherSdk() {
		start("460010123456789");
		// GuGame hands the purchase to otherClass's pay instead of calling back.
		GuGame.answerWith(GuGame.OTHER_SDK);
		otherClass.answerWith(otherClass.PAID);
		payClass.getInstance().pay("004");
		// The toast shows at once, but the Unity result comes only after the main looper runs 10
		// ms later, so the result is posted with a delay.
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", unity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertEquals("ReturnKey.OnLibao4(true)", unity());

		otherClass.answerWith(otherClass.UNPAID);
		payClass.getInstance().pay("005");
		assertEquals("ReturnKey.OnLibao5(false)", lastUnity());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		otherClass.answerWith(otherClass.CANCELLED);
		payClass.getInstance().pay("006");
		assertEquals("ReturnKey.OnLibao6(false)", lastUnity());
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		// One otherTj per outcome, in order: 20 for paid, 30 for failed, 40 for cancelled.
		assertEquals("otherTj 20\notherTj 30\notherTj 40", AppStartTest.logs("GuGame"));
	}

	@Test
	public void woStoreRefusesOneYuanAndOrdersTheRest() {
		UnityPlayerActivity activity = start("460030123456789");
		// Refused with a toast and no ordering, so no spinner dialog is shown.
		payClass.getInstance().pay("001");
		// Runs the work posted to the main looper before the result is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("ReturnKey.OnLibao1(false)", unity());
		assertEquals("电信不支持1元以下计费点！", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		// Only flag 1 counts as paid; 2, 3 and 7 report false. The otherTj log below shows that 3
		// gets 40 while 2 and 7 get 30.
		int[] flags = {2, 1, 3, 7};
		String[] codes = {"005", "006", "007", "008"};
		for (int i = 0; i < flags.length; i++) {
			Utils.answerWith(flags[i]);
			payClass.getInstance().pay(codes[i]);
			shadowOf(Looper.getMainLooper()).idle();
			boolean paid = flags[i] == 1;
			assertEquals("ReturnKey.OnLibao" + (5 + i) + "(" + paid + ")", lastUnity());
			assertEquals(paid ? "道具下发成功！" : "道具下发失败！", ShadowToast.getTextOfLatestToast());
			// The code is stored whatever the outcome.
			assertEquals(codes[i], activity.getPreferences(Context.MODE_PRIVATE).getString("buyInfo", null));
			Dialog spinner = ShadowDialog.getLatestDialog();
			// The progress dialog from each order must close again once the answer arrives.
			assertTrue(shadowOf(spinner).hasBeenDismissed());
		}
		assertEquals("otherTj 30\notherTj 20\notherTj 40\notherTj 30", AppStartTest.logs("GuGame"));
	}

	@Test
	public void exitFinishesTheGame() {
		UnityPlayerActivity activity = start("460000123456789");
		// GuGame's exit finishes the activity.
		payClass.getInstance().Exit();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lifecycleReachesTheSdks() {
		start("460000123456789");
		// Each pause logs two lines, each resume both onResume lines, stop nothing, and destroy
		// one line.
		controller.pause().resume().pause().stop().destroy();
		assertEquals("onPause\nonPuase\nonResume\nonResume\nonPause\nonPuase\nonDestroy",
				AppStartTest.logs("GuGame", "otherClass"));
	}

	@Test
	public void payCodeNamesTheUnityTarget() {
		for (int i = 1; i <= 14; i++) {
			// %03d pads to three digits, so 7 becomes "007", which maps to OnLibao7.
			HashMap<String, String> target = PayCode.getObjByCode(String.format("%03d", i));
			assertEquals("ReturnKey", target.get("arg1"));
			assertEquals("OnLibao" + i, target.get("arg2"));
		}
		// Both null and an unknown code give an empty map, not null.
		assertTrue(PayCode.getObjByCode(null).isEmpty());
		assertTrue(PayCode.getObjByCode("015").isEmpty());
	}
}
