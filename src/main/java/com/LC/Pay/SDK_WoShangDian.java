/*
 * Starts a payment through the Unicom Utils SDK on the UI thread and shows a spinner that cannot
 * be dismissed by touching outside it. The spinner closes when the pay result arrives or after 60
 * seconds, whichever comes first. The result flag selects buySuccess or buyFailed and a statistics
 * code sent to GuGame.otherTj. Both outcomes notify UnityPlayerActivity, show a toast and call
 * ServiceControler.setBuyInfo.
 */
package com.LC.Pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.gugame.gusdk.GuGame;
import com.unicom.dcLoader.Utils;
import com.xwkj.sehzqzs.wo.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;

public class SDK_WoShangDian {

	
	/**
	 * Each code maps to itself; a code not listed makes get return null, and that null is passed
	 * to pay.
	 */
	static Map<String, String> WoSDPayCodes = new HashMap<String, String>() {
		{
			put("001", "001");
			put("002", "002");
			put("003", "003");
			put("004", "004");
			put("005", "005");
			put("006", "006");
			put("007", "007");
			put("008", "008");
			put("009", "009");
			put("010", "010");
			put("011", "011");
			put("012", "012");
			put("013", "013");
			put("014", "014");
		}
	};
	public static void order(final Activity activity,final String payCode) {
		Log.i("","apple-进入2");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				final ProgressDialog loadingDialog = new ProgressDialog(activity);
				loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				loadingDialog.setMessage("处理中...");
				loadingDialog.setCanceledOnTouchOutside(false);
				loadingDialog.show();
				
				closeDialogAfter60s(loadingDialog);
				Utils.getInstances().pay(activity,WoSDPayCodes.get(payCode),new Utils.UnipayPayResultListener() {

					@Override
					public void PayResult(String arg0, int flag,
							int arg2, String error) {
						
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						
						// Flag 1 counts as success and reports 20; 2 is a failure and reports 30;
						// 3 is a cancel, handled as a failure, and reports 40; any other flag is a
						// failure and reports 30.
						switch (flag) {
						case 1:
							buySuccess();
							GuGame.getInstance().otherTj(20);
							Log.i("","apple-2获取成功");
							break;
						case 2:
							buyFailed();
							GuGame.getInstance().otherTj(30);
							Log.i("","apple-2获取失败"+"-error="+error);
							break;
						case 3:
							buyFailed();
							GuGame.getInstance().otherTj(40);
							Log.i("","apple-2取消");
							break;
						default:
							buyFailed();
							GuGame.getInstance().otherTj(30);
							Log.i("","apple-2-default"+"-error="+error);
							break;
						}
					}
					
				});
			}
		});
	}

	/**
	 * The dialog is dismissed only if it is still showing after the sleep; an interrupt ends the
	 * thread without dismissing it.
	 */
	public static void closeDialogAfter60s(final ProgressDialog loadingDialog) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(60 * 1000);
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				} catch (InterruptedException e) {
				}
			}
		}).start();
	}
	//支付成功
	public static void buySuccess(){
		UnityPlayerActivity.buySuccess();
		TiShi(UnityPlayerActivity.activity,"道具下发成功！");
		ServiceControler.setBuyInfo(UnityPlayerActivity.activity);
	}
	//支付失败
	public static void buyFailed(){
		UnityPlayerActivity.buyFailed();
		TiShi(UnityPlayerActivity.activity,"道具下发失败！");
		ServiceControler.setBuyInfo(UnityPlayerActivity.activity);
	}
	//Toast提示
	static public void TiShi(final Activity activity,final CharSequence ts){
		// Posting to the UI thread lets the toast be shown from any thread, including the pay
		// callback.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, ts, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
