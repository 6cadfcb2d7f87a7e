/*
 * Full-screen dialog that hosts a WebView and turns special links from its page into
 * prize-exchange requests. The constructor builds either the WebView with a centred spinner and a
 * bottom exit bar, or, when offline, an error text with the same bar. QMWebViewClient intercepts
 * every navigation. Links starting with exchange open a confirm or code dialog that calls one of
 * the three exchange methods, and other links load in place. Each exchange method posts to a
 * server on a background thread, then goes back to the main looper to close its spinner, react to
 * the reply and pass items to the Unity side through FaDaoJu.
 */
package com.LC.SDK;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.wo.SeerOfStrongestAres.yos.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class WebViewDialog extends Dialog {

	private String mUrl;
	private Activity activity;
	/**
	 * Stays null when the dialog is built offline, which is why onKeyDown checks it before use.
	 */
	WebView mWebView = null;
	/**
	 * Created only together with mWebView; QMWebViewClient shows it when a page starts and hides
	 * it when it finishes.
	 */
	private ProgressBar mProgressBar = null;
	private String pendingUrl = "";
	
	/**
	 * Each of these runnables shows one fixed toast through getContext(); a Toast needs a Looper
	 * thread, so they belong on a main-thread Handler.
	 */
	final Runnable mnewtoast=new Runnable(){
	/*
	 * 提示消息alert
	 */
		public void run() {
			Toast.makeText(getContext(), "使用三分钟即可获得积分", Toast.LENGTH_LONG).show();	
		}
		};
		final Runnable mMakeNotice= new Runnable(){
			 /*
			 * 已经开始下载应用
			 */
				public void run() {
					Toast.makeText(getContext(), "应用已经开始下载", Toast.LENGTH_LONG).show();	
				}
		 };
		 final Runnable mDuplicateDownload=new Runnable(){
			 /*
			  * 已经在下载中，不需重复下载
			  */
				public void run() {
					Toast.makeText(getContext(), "该应用已经在下载中，不需重复下载", Toast.LENGTH_LONG).show();
				}
		 };
		 final Runnable mInstalledApp= new Runnable(){
			/*
			  * 已经安装过了
			  */

				public void run() {

					Toast.makeText(getContext(), "该应用已经安装过", Toast.LENGTH_SHORT).show();
				}
		 };

	/**
	 * Builds the whole view tree and starts loading eagerly, so callers only need show(), on the
	 * UI thread as StartActive does.
	 */
	public WebViewDialog(Context context,String url) {
		super(context);
	        // The cast means the context must be an Activity or construction throws
	        // ClassCastException; activity is later passed to getChannelID.
	        activity=(Activity)context;
		// requestWindowFeature has to run before setContentView, which both branches below call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mUrl = url;

		RelativeLayout mRelativeLayout = new RelativeLayout(getContext());

		// Connectivity is checked only once, here; later network loss surfaces through
		// onReceivedError instead.
		if (NetStateManager.isOnline(getContext())) {

			mWebView = new WebView(getContext());
			mWebView.setWebViewClient(new QMWebViewClient());
			mWebView.setWebChromeClient(new WebChromeClient());
			//去除滚动条
			mWebView.setVerticalScrollBarEnabled(false);
			WebSettings settings = mWebView.getSettings();
			settings.setJavaScriptEnabled(true);
			// 允许js代码
			settings.setCacheMode(WebSettings.LOAD_NORMAL);
			mProgressBar = new ProgressBar(getContext(), null,
					android.R.attr.progressBarStyleLarge);
			mProgressBar.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams proLayout = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			proLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
			mProgressBar.setLayoutParams(proLayout);
			// Children stack in add order, so the bottom bar added last draws over the full-size
			// WebView and the spinner.
			mRelativeLayout.addView(mWebView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mRelativeLayout.addView(mProgressBar);
			mRelativeLayout.addView(getBottomToolsBar());
			setContentView(mRelativeLayout);
			// Loading begins inside the constructor, before show() is called.
			mWebView.loadUrl(mUrl);
		} else {
			TextView mTextView = new TextView(getContext());
			mTextView.setText("连接失败,请检查网络或返回重试");
			RelativeLayout.LayoutParams paramsTxt = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			paramsTxt.addRule(RelativeLayout.CENTER_IN_PARENT);
			mRelativeLayout.addView(mTextView, paramsTxt);
			mRelativeLayout.setBackgroundColor(Color.WHITE);
			mRelativeLayout.addView(getBottomToolsBar());
			setContentView(mRelativeLayout);
		}
		// Applied after setContentView so the window fills the screen instead of wrapping its
		// content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Installed only on the online path, so its callbacks can use mProgressBar without a null
	 * check.
	 */
	private class QMWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mProgressBar.setVisibility(View.VISIBLE);
			// Raises the spinner above its siblings so it stays visible over the page while
			// loading.
			mProgressBar.bringToFront();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			// Replaces the whole content with a white error page; this layout carries no bottom
			// bar, so closing then relies on onKeyDown.
			RelativeLayout mRelativeLayout = new RelativeLayout(getContext());
			TextView mTextView = new TextView(getContext());
			mTextView.setText("***连接失败,请检查网络或返回重试***");
			RelativeLayout.LayoutParams paramsTxt = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			paramsTxt.addRule(RelativeLayout.CENTER_IN_PARENT);
			mRelativeLayout.addView(mTextView, paramsTxt);

			mRelativeLayout.setBackgroundColor(Color.WHITE);
			setContentView(mRelativeLayout);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mProgressBar.setVisibility(View.GONE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// Every navigation is handled here and true is always returned, so the WebView never
			// follows a link on its own: non-exchange links are loaded explicitly and exchange
			// links never navigate.
			if (url.startsWith("exchange")) { 
				if (url.length()> 11) {
					// The key is the text after the first 11 characters; exchange URLs of 11
					// characters or fewer are ignored, and keys other than 1, 2 and 4 do nothing.
					final String key = url.substring(11);
					// Key 1 asks for confirmation, then calls exchange_zajindan with the same key;
					// cancelling just closes the alert.
					if("1".equals(key)){
						Dialog alertDialog = new AlertDialog.Builder(
								getContext()).setTitle("温馨提示")
								.setMessage("确认兑换奖品？")
								.setPositiveButton("确定",new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												exchange_zajindan(key);
											}
						}).setNegativeButton("取消", null).create();
						alertDialog.show();
						
					}else if("2".equals(key)){
						// Key 2 asks for a code; an empty entry only shows a toast, and any other
						// text, spaces included, goes to exchange_duihuan untrimmed.
						final EditText edit = new EditText(getContext());
						Dialog alertDialog = new AlertDialog.Builder(
								getContext()).setTitle("兑换码兑换")
								.setView(edit).setPositiveButton("确定",new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// Concatenating with an empty string turns the
												// Editable into a String.
												String awardCode = edit.getText()+ "";
												if (awardCode.equals("")) {
													Toast.makeText(getContext(),"兑奖码不能为空", Toast.LENGTH_SHORT).show();
												} else {
													exchange_duihuan(awardCode);
												}
											}
										}).setNegativeButton("取消", null).create();
						alertDialog.show();
					}else if("4".equals(key)){
						// Key 4 confirms, then calls exchange_zhuanpan with the same key.
						Dialog alertDialog = new AlertDialog.Builder(
								getContext()).setTitle("温馨提示")
								.setMessage("确认兑换奖品？")
								.setPositiveButton("确定",new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												exchange_zhuanpan(key);
											}
						}).setNegativeButton("取消", null).create();
						alertDialog.show();
					}
				}
				
			} else {
				// Loads the link in this same WebView, keeping it inside the dialog and in its
				// back history.
				view.loadUrl(url);
			}

			return true;
		}
	}

	/**
	 * Builds a new 44 dp bar pinned to the bottom of a RelativeLayout parent; the layout params
	 * are set on the returned view, so addView needs none.
	 */
	private View getBottomToolsBar() {
		RelativeLayout bottomLayout = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams paramsBottom = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.DipToPixels(
						getContext(), 44.0F));
		paramsBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomLayout.setBackgroundResource(R.drawable.lcwx_banner);
		bottomLayout.setLayoutParams(paramsBottom);

		LinearLayout bottomToolsBar = new LinearLayout(getContext());
		LinearLayout.LayoutParams paramsToolsBar = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		bottomToolsBar.setOrientation(LinearLayout.HORIZONTAL);
		bottomLayout.addView(bottomToolsBar, paramsToolsBar);
		ImageButton btnExit = new ImageButton(getContext());
		btnExit.setBackgroundResource(android.R.color.transparent);
		btnExit.setImageResource(R.drawable.lcwx_exit);
		LinearLayout.LayoutParams paramsToolsBtn = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// With weight 1 the only button takes up the spare width of the horizontal bar.
		paramsToolsBtn.weight = 1.0F;
		bottomToolsBar.addView(btnExit, paramsToolsBtn);
		btnExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Shows the pressed image on down and restores it on up; returning false leaves the event
		// unconsumed, so the click listener still fires and dismisses.
		btnExit.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				ImageButton imgBtn = (ImageButton) v;
				if (imgBtn.isEnabled()) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						imgBtn.setImageResource(R.drawable.lcwx_exit_on);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						imgBtn.setImageResource(R.drawable.lcwx_exit);
					}
					return false;
				}
				return false;
			}
		});
		return bottomLayout;
	}
	
	/**
	 * 兑换——砸金蛋
	 */
	public void exchange_zajindan(final String key) {
		// The spinner blocks outside touches and is dismissed only in the posted result handler,
		// which runs once the request ends, successful or not.
		final ProgressDialog loadingDialog = new ProgressDialog(getContext());
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setMessage("处理中...");
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
		// The HTTP call runs off the main thread; results return through a main-looper Handler
		// because dialogs, toasts and dismiss must run on the UI thread.
		new Thread() {
			public void run() {
				String res = null;
				try {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("aid", key);
					params.put("yctkAct", "32");
					params.put("imsi", TelephoneUtils.getIMSI(getContext()));
					params.put("ChannelID", TelephoneUtils.getChannelID(activity,"channelId") + "");
					res = ApiClient
							.http_post(
									"http://activity.example:9448/yctkAct/eggs/isExchange.php",
									params, null);
				} catch (Exception e) {
				}
				// Any exception leaves res null, which matches no branch below and ends in the
				// retry toast.
				final String result = res;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						loadingDialog.dismiss();
						// The reply body is compared as plain text. 3, 4 and 5 each send three
						// FaDaoJu pairs, show a success alert and close this dialog. 0 means
						// nothing to exchange, and anything else, null included, asks to retry.
						if ("3".equals(result)) {
							FaDaoJu("6", "10");
							FaDaoJu("2", "300");
							FaDaoJu("3", "5000");
							new AlertDialog.Builder(getContext())
									.setMessage("兑换成功").show();
							// The success alert is its own dialog, so it stays on screen after
							// this one closes.
							dismiss();
						} else if ("4".equals(result)) {
							FaDaoJu("2", "100");
							FaDaoJu("3", "5000");
							FaDaoJu("1", "10000");
							new AlertDialog.Builder(getContext())
									.setMessage("兑换成功").show();
							dismiss();
						} else if ("5".equals(result)) {
							FaDaoJu("2", "50");
							FaDaoJu("3", "5000");
							FaDaoJu("1", "5000");
							new AlertDialog.Builder(getContext())
									.setMessage("兑换成功").show();
							dismiss();
						} else if ("0".equals(result)) {
							Toast.makeText(getContext(), "兑换失败,暂无奖品可以兑换", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(getContext(), "兑换失败,请稍后重试", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
			}
		}.start();
	}
	
	/**
	 * 兑换——兑换码
	 */
	public void exchange_duihuan(final String awardCode) {
		final ProgressDialog loadingDialog = new ProgressDialog(getContext());
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setMessage("处理中...");
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
		new Thread() {
			public void run() {
				try {
					Map<String, Object> params = new HashMap<String, Object>();
					String imsi = TelephoneUtils.getIMSI(getContext());
					String ChannelID = TelephoneUtils.getChannelID(activity,"channelId") + "";
					params.put("imsi", imsi);
					params.put("ProID", "32");
					params.put("ChannelID", ChannelID);
					params.put("awardCode", awardCode);
					// Unlike the other two exchange methods, this reply is JSON, read for status,
					// typeAndNumber and note.
					String res = ApiClient.http_post("http://activity.example:9448/yctkAct/Exchange/isExchange.php", params, null);
					// -99 remains when the reply is null or empty and leads to the default retry
					// toast; optInt yields 0 when status is absent, which shows the already-used
					// toast.
					int status = -99;
					String typeAndNumber = "";
					String note = "";
					if (res != null && !"".equals(res)) {
						JSONObject jsonObj = new JSONObject(res);
						status = jsonObj.optInt("status");
						typeAndNumber = jsonObj.optString("typeAndNumber");
						note = jsonObj.optString("note");
					}
					
					Log.i("", "apple-status = "+status +"，note = "+note);
					final int fStatus = status;
					final String ftypeAndNumber = typeAndNumber;
					final String fNote  = note;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							loadingDialog.dismiss();
							switch (fStatus) {   
							 case 0:
								Toast.makeText(getContext(), "该兑换码已使用", Toast.LENGTH_SHORT).show();
								break;
							 case 1:
								// Status 1 splits typeAndNumber with getMapByString and sends each
								// entry to FaDaoJu; HashMap iteration order is unspecified, so
								// items may go out in a different order than listed.
								HashMap<CharSequence, CharSequence> map = getMapByString(ftypeAndNumber);
								Iterator<Map.Entry<CharSequence, CharSequence>> iter = map.entrySet().iterator();
								while (iter.hasNext()) {
									Map.Entry<CharSequence, CharSequence> entry = iter.next();
									CharSequence key = entry.getKey();
									CharSequence val = entry.getValue();
									FaDaoJu(key+"", val+"");
								}
								Toast.makeText(getContext(), "兑换成功", Toast.LENGTH_SHORT).show();
								break;
							 // Status 2 shows no toast of its own; any note is still shown below.
							 case 2:
								break;
							 case -1:
								Toast.makeText(getContext(), "抱歉，无效兑换码", Toast.LENGTH_SHORT).show();
								break;
							 default:
								Toast.makeText(getContext(), "兑换失败,请稍后重试", Toast.LENGTH_SHORT).show();	
								break;
							 }
							 // A non-blank note is shown in an alert after the status handling,
							 // whatever the status was.
							 String showMsg = fNote.trim();
							 if (!"".equals(showMsg)) {
								 new AlertDialog.Builder(getContext())
								 .setMessage(showMsg)
								 .create().show();
							 }
							 
						}
					});
				} catch (Exception e) {
					// Covers network, JSON parsing and helper failures, so the spinner is closed
					// on every path.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							loadingDialog.dismiss();
							Toast.makeText(getContext(), "兑换失败,请稍后重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}
	
	/**
	 * 兑换——幸运转盘
	 */
	public void exchange_zhuanpan(final String key) {
		final ProgressDialog loadingDialog = new ProgressDialog(getContext());
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setMessage("处理中...");
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
		new Thread() {
			public void run() {
				String res = null;
				try {
					// Same flow as exchange_zajindan with another endpoint and ProID in place of
					// yctkAct; replies 3 to 9 all count as success and close the dialog, but only
					// 4 to 7 send items.
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("aid", key);
					params.put("ProID", "32");
					params.put("imsi", TelephoneUtils.getIMSI(getContext()));
					params.put("ChannelID", TelephoneUtils.getChannelID(activity,"channelId") + "");
					res = ApiClient
							.http_post(
									"http://activity.example:9448/yctkAct/award/isExchange.php",
									params, null);
				} catch (Exception e) {
				}
				// A failed request leaves res null and falls through to the retry toast.
				final String result = res;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						loadingDialog.dismiss();
						if ("3".equals(result)) {
							new AlertDialog.Builder(getContext())
									.setMessage("兑换成功").show();
							dismiss();
						} else if ("4".equals(result)) {
							FaDaoJu("6", "10");
							FaDaoJu("2", "300");
							FaDaoJu("3", "5000");
							new AlertDialog.Builder(getContext())
									.setMessage("兑换成功").show();
							dismiss();
						} else if ("5".equals(result)) {
							FaDaoJu("2", "100");
							FaDaoJu("3", "5000");
							FaDaoJu("1", "10000");
							new AlertDialog.Builder(getContext())
									.setMessage("兑换成功").show();
							dismiss();
						} else if ("6".equals(result)) {
							FaDaoJu("2", "100");
							FaDaoJu("3", "5000");
							new AlertDialog.Builder(getContext())
									.setMessage("兑换成功").show();
							dismiss();
						} else if ("7".equals(result)) {
							FaDaoJu("2", "50");
							FaDaoJu("1", "5000");
							new AlertDialog.Builder(getContext())
									.setMessage("兑换成功").show();
							dismiss();
						} else if ("8".equals(result)) {
							new AlertDialog.Builder(getContext())
									.setMessage("兑换成功").show();
							dismiss();
						} else if ("9".equals(result)) {
							new AlertDialog.Builder(getContext())
									.setMessage("兑换成功！").show();
							dismiss();
						} else if ("0".equals(result)) {
							Toast.makeText(getContext(), "兑换失败,暂无奖品可以兑换", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(getContext(), "兑换失败,请稍后重试", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
			}
		}.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history; with no history, or offline where mWebView is
		// null, it closes the dialog. Returning true marks the key as handled.
		if (KeyEvent.KEYCODE_BACK == keyCode && mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else if (KeyEvent.KEYCODE_BACK == keyCode) {
			dismiss();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	/**
	 * 发道具
	 */
	public void FaDaoJu(String key, String number) {
		// Sends key and number joined by a comma, so FaDaoJu("2", "300") sends "2,300" to method
		// FaDaoJu on the Unity object ReturnKey.
		UnityPlayer.UnitySendMessage("ReturnKey", "FaDaoJu", key + "," + number);
	}
	
	/**
	 *  string -> HashMap
	 */
	private HashMap<CharSequence,CharSequence> getMapByString(String line ){
		// Splits the text on | into segments. A segment starting with 0 keys on its second
		// character, any other on its first two, and the text after two characters is the value.
		// For example, 0150|1210 gives {1=50, 12=10}. A later duplicate key overwrites an earlier
		// one, and null or empty input gives an empty map.
		HashMap<CharSequence,CharSequence> map = new HashMap<CharSequence,CharSequence>();
		while(line != null && !"".equals(line)){
			try {
				CharSequence index = null;
				CharSequence val = null;
				CharSequence sLine;
				if (line.contains("|")) {
					sLine = ""+line.subSequence(0, line.indexOf("|"));
					line = ""+line.subSequence(line.indexOf("|")+1, line.length());
				} else {
					sLine = line;
					line = null;
				}
				// Empty segments from adjacent or leading bars are skipped; continue cannot loop
				// forever because line was already shortened.
				if (sLine == null ||"".equals(sLine)) {
					continue;
				}
				// Segments shorter than two characters throw here or below, and the catch drops
				// them.
				if ("0".equals(""+sLine.subSequence(0, 1))) {
					index = ""+sLine.subSequence(1, 2);
				}else{
					index = ""+sLine.subSequence(0, 2);
				}
				val = ""+sLine.subSequence(2, sLine.length());
				map.put(index, val);
			} catch (Exception e) {
			}
		}
		return map;
	}
}
