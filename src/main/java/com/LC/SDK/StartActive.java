/*
 * Shows the activity page for the given Activity. On the UI thread it checks connectivity through
 * NetStateManager. When online, it opens a WebViewDialog on a URL built from the getChannelID and
 * getIMSI values. When offline, it shows an alert whose two buttons both only close it.
 */
package com.LC.SDK;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

/**
 * 开启活动运行页面
 */
public class StartActive {
	/**
	 * 开启运行页面
	 */
	public static void start(final Activity activity) {
		
		// Dialogs must be built and shown on the UI thread, so start can be called from any
		// thread.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					if (NetStateManager.isOnline(activity)) {
							WebViewDialog mDialog = new WebViewDialog(activity, "http://activity.example:9448/allAct/index.php"
									+ "?ChannelID="+ TelephoneUtils.getChannelID(activity, "channelId")+"&imsi="+ TelephoneUtils.getIMSI(activity)+"&ProID=32");
							Log.i("", "apple-活动-=http://activity.example:9448/allAct/index.php?ProID=32&imsi=" + TelephoneUtils.getIMSI(activity) +"&ChannelID="+TelephoneUtils.getChannelID(activity, "channelId"));
							mDialog.show();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								activity);
						builder.setTitle("\u4f60\u7684\u624b\u673a\u5904\u4e8e\u65ad\u7f51\u72b6\ufffd?\uff0c\u8bf7\u8fde\u7f51");
						// Both buttons just dismiss, so this alert only informs and never retries
						// or opens settings.
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										// 取消当前窗口
										dialog.dismiss();
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});

						builder.create().show();
					}
				} catch (Exception e) {
					// Any failure while building the URL or the dialogs is only printed, and
					// nothing appears on screen.
					e.printStackTrace();
				}
			}
		});

	}
}
