package com.LC.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.LC.Pay.AppStartTest;
import com.unity3d.player.UnityPlayer;
import com.wo.SeerOfStrongestAres.yos.R;
import com.xwkj.sehzqzs.wo.UnityPlayerActivity;

import com.sun.net.httpserver.HttpServer;

import activityserver.ActivityServer;

import java.net.InetSocketAddress;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The activity page, as Unity opens it, and its exchanges against the activity server. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPageTest {

	/**
	 * The server hands out egg and wheel prizes once per imsi, so a second exchange in the same
	 * test gets nothing.
	 */
	private static final String IMSI = "460000123456789";
	private UnityPlayerActivity activity;
	private ActivityServer server;
	private WebViewDialog page;

	@Before
	public void startGame() throws Exception {
		AppStartTest.setImsi(IMSI);
		activity = Robolectric.setupActivity(UnityPlayerActivity.class);
		ShadowLog.clear();
		// Port 9448 is where the exchange requests arrive; codeExchange binds its error page to
		// the same port. The egg prize is "4", the wheel prize "7", and there is one award code,
		// A1B2.
		server = new ActivityServer(9448, "4", "7", Collections.singletonMap("A1B2", "0610|02300"), "限时活动");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void openPage() {
		StartActive.start(activity);
		// StartActive's dialog appears only after the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		page = (WebViewDialog) ShadowDialog.getLatestDialog();
	}

	private WebViewClient client() {
		return shadowOf(page.mWebView).getWebViewClient();
	}

	/**
	 * Searches depth-first in child order and returns the first view of the type, or null.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static int imageOf(ImageButton button) {
		// Returns the resource the drawable was built from, to tell the pressed exit image from
		// the normal one.
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	/** Follows an exchange link, clicks OK on its alert (after typing text where given) and waits for the answer. */
	private void exchange(String url, String text) throws InterruptedException {
		client().shouldOverrideUrlLoading(page.mWebView, url);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		if (text != null) {
			((EditText) shadowOf(alert).getView()).setText(text);
		}
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The answer comes from a real socket on another thread, so the loop sleeps 20 ms and runs
		// the main looper until the spinner is gone, for up to 15 s. The do-while makes at least
		// one pass, and a timeout simply returns, leaving the assertions that follow to fail.
		long end = System.nanoTime() + 15_000_000_000L;
		do {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		} while (spinnerShowing() && System.nanoTime() < end);
	}

	private static boolean spinnerShowing() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog && dialog.isShowing()) {
				return true;
			}
		}
		return false;
	}

	private static String items() {
		return AppStartTest.logs(UnityPlayer.TAG);
	}

	@Test
	public void pageOpensWithChannelAndImsiAndClosesFromItsBar() {
		openPage();
		assertTrue(page.isShowing());
		// The query carries the manifest channel id, the IMSI and ProID=32.
		assertEquals("http://activity.example:9448/allAct/index.php?ChannelID=lc1001&imsi=" + IMSI + "&ProID=32",
				shadowOf(page.mWebView).getLastLoadedUrl());
		View content = page.getWindow().getDecorView();
		ProgressBar progress = find(content, ProgressBar.class);
		client().onPageStarted(page.mWebView, "http://activity.example:9448/a", null);
		// The progress bar is visible between onPageStarted and onPageFinished.
		assertEquals(View.VISIBLE, progress.getVisibility());
		client().onPageFinished(page.mWebView, "http://activity.example:9448/a");
		assertEquals(View.GONE, progress.getVisibility());

		client().shouldOverrideUrlLoading(page.mWebView, "http://activity.example:9448/b");
		// An ordinary http link loads in the same WebView.
		assertEquals("http://activity.example:9448/b", shadowOf(page.mWebView).getLastLoadedUrl());
		shadowOf(page.mWebView).setCanGoBack(true);
		// With history, back goes back one page and the dialog stays open.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(page.isShowing());
		assertEquals(1, shadowOf(page.mWebView).getGoBackInvocations());

		ImageButton exit = find(content, ImageButton.class);
		assertEquals(R.drawable.lcwx_exit, imageOf(exit));
		// Pressing swaps in lcwx_exit_on and releasing swaps it back; the dismissal itself is
		// posted, hence the idle before the check.
		exit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(R.drawable.lcwx_exit_on, imageOf(exit));
		exit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(R.drawable.lcwx_exit, imageOf(exit));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(page.isShowing());

		// With no network, back closes a freshly shown dialog.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		WebViewDialog offline = new WebViewDialog(activity, "http://activity.example:9448/");
		offline.show();
		offline.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertFalse(offline.isShowing());
	}

	@Test
	public void loadErrorShowsTheErrorText() {
		openPage();
		// -2 is WebViewClient.ERROR_HOST_LOOKUP. The page then shows the failure text, and back
		// closes it.
		client().onReceivedError(page.mWebView, -2, "host lookup", "http://activity.example:9448/");
		TextView text = find(page.getWindow().getDecorView(), TextView.class);
		assertEquals("***连接失败,请检查网络或返回重试***", text.getText().toString());
		page.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertFalse(page.isShowing());
	}

	@Test
	public void offlineOpensAnAlertInstead() {
		// When offline, StartActive shows an alert instead of the page.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		StartActive.start(activity);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(alert instanceof AlertDialog && alert.isShowing());
	}

	@Test
	public void eggExchangeHandsItemsOnceThenNothingLeft() throws Exception {
		openPage();
		exchange("exchange://1", null);
		// Egg prize "4" reaches Unity as these three FaDaoJu calls, and success shows as an alert.
		assertEquals("ReturnKey.FaDaoJu(2,100)\nReturnKey.FaDaoJu(3,5000)\nReturnKey.FaDaoJu(1,10000)", items());
		assertEquals("兑换成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The server now answers "0" for this imsi, which gives the no-prize toast.
		exchange("exchange://1", null);
		assertEquals("兑换失败,暂无奖品可以兑换", ShadowToast.getTextOfLatestToast());

		server.stop();
		// With the server stopped the request fails, and the retry-later toast follows.
		exchange("exchange://1", null);
		assertEquals("兑换失败,请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void codeExchange() throws Exception {
		openPage();
		client().shouldOverrideUrlLoading(page.mWebView, "exchange://2");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// OK with nothing typed shows a toast and leaves the ask alert as the latest dialog, so no
		// spinner opens.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("兑奖码不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(ask, ShadowDialog.getLatestDialog());

		// The server answers A1B2 with status 1, then with 0 once it is used; ZZZZ is not listed,
		// so it gets status -1.
		String[] codes = {"A1B2", "A1B2", "ZZZZ"};
		String[] toasts = {"兑换成功", "该兑换码已使用", "抱歉，无效兑换码"};
		for (int i = 0; i < codes.length; i++) {
			exchange("exchange://2", codes[i]);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			if (i == 0) {
				assertTrue(items(), items().contains("ReturnKey.FaDaoJu(6,10)") && items().contains("ReturnKey.FaDaoJu(2,300)"));
				// The server's note becomes the success alert's message.
				assertEquals("限时活动", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			}
		}
		// Only the first, successful exchange handed over items, two FaDaoJu lines.
		assertEquals(2, items().split("\n").length);

		server.stop();
		// Binds the same port and answers with non-JSON "<html>" (6 bytes, the declared length),
		// to check that a garbled answer ends in the failure toast with the spinner closed.
		HttpServer errorPage = HttpServer.create(new InetSocketAddress("127.0.0.1", 9448), 0);
		errorPage.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 6);
			ex.getResponseBody().write("<html>".getBytes());
			ex.close();
		});
		errorPage.start();
		try {
			exchange("exchange://2", "A1B2");
		} finally {
			// Stopped in finally, so a failing exchange doesn't leave the port bound.
			errorPage.stop(0);
		}
		assertFalse(spinnerShowing());
		assertEquals("兑换失败,请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wheelExchangeHandsItsOwnPrize() throws Exception {
		openPage();
		exchange("exchange://4", null);
		// Wheel prize "7" yields these two items, separate from the egg's.
		assertEquals("ReturnKey.FaDaoJu(2,50)\nReturnKey.FaDaoJu(1,5000)", items());
		exchange("exchange://4", null);
		assertEquals("兑换失败,暂无奖品可以兑换", ShadowToast.getTextOfLatestToast());
	}
}
