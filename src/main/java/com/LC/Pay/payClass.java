/*
 * Routes in-game purchase requests from the Unity side to a payment SDK and reports each outcome
 * through UnityPlayerActivity.buySuccess or buyFailed. init must run first: it stores the carrier
 * type, context and activity in static fields and starts GuGame and otherClass. pay then sends
 * carrier type 3 to SDK_WoShangDian and all other types to GuGame, along with gameCallback and
 * otherSDKCallback; otherSDKCallback forwards the request to otherClass with guGameOtherCallback.
 * setBuyinfoCallback is given to GuGame at init and turns the integer settings it receives into
 * UnitySendMessage calls on the "ReturnKey" object. The lifecycle methods pass Activity events on
 * to the SDKs.
 */
package com.LC.Pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.LC.SDK.TelephoneUtils;
import com.gugame.gusdk.BuyInfoCallback;
import com.gugame.gusdk.GuGame;
import com.gugame.gusdk.GuGameCallback;
import com.gugame.gusdk.OtherSDKCallback;
import com.gugame.othersdk.GuGameOtherCallback;
import com.gugame.othersdk.GuGameOtherExitCallback;
import com.gugame.othersdk.otherClass;
import com.unity3d.player.UnityPlayer;
import com.xwkj.sehzqzs.wo.UnityPlayerActivity;

public class payClass {

	public static payClass instance;
	public static Context mContext;
	public static Activity mActivity;
	/**
	 * Carrier type from TelephoneUtils, set by init and read by pay; before init it is 0, so every
	 * request goes to GuGame.
	 */
	private static int phoneType;
	public static  int isshow=0;
	public static  boolean iskong=true;
	/**
	 * Last purchase code passed to pay.
	 */
	public static String SIM_ID;


	public static payClass getInstance(){
		if(instance==null){
			synchronized (payClass.class) {
				instance = new payClass();
			}
		}
		return instance;
	}

	public void init(Activity mainActivity, Context context) {
		Log.i("", "apple-payClass-init\ufffd?\ufffd\ufffd");
				
		// Must be set before any pay call, because it chooses the billing route.
		phoneType=TelephoneUtils.getProvidersType(context);
		mContext = context;
		mActivity = mainActivity;
		// Hands setBuyinfoCallback to GuGame; that callback is what pushes the purchase UI
		// settings to Unity.
		GuGame.getInstance().init(mainActivity, mContext, true, true,
				setBuyinfoCallback);
		otherClass.getInstance().init(mContext, mainActivity);
		Log.i("", "apple-payClass-init结束");
	}

	public void pay(String type) {
		Log.i("", "apple-pay");
		SIM_ID = type;

		// provider type 3 is billed through the Wo store
		if(phoneType==3){
			// Code "001" is refused on this route: Unity gets buyFailed first, then a notice says
			// such small charges are unsupported, and no order is placed.
			if("001".equals(type)){
				UnityPlayerActivity.buyFailed();

				SDK_WoShangDian.TiShi(mActivity,
						"电信不支持1元以下计费点！");
			}else{
				SDK_WoShangDian.order(mActivity, type);
			}
		}else{
			// gameCallback gets GuGame's own outcome; otherSDKCallback forwards to otherClass
			// whenever GuGame invokes it.
			GuGame.getInstance().pay(type, true, gameCallback, otherSDKCallback);
		}
	}

	public void Exit() {
		// GuGame's exit runs only from gameExitCallback, which otherClass is given here.
		otherClass.getInstance().otherExit(gameExitCallback);
	}

	public void onResume() {
		GuGame.getInstance().onResume();
		otherClass.getInstance().onResume();
	}

	public void onPause() {
		GuGame.getInstance().onPause();
		otherClass.getInstance().onPuase();
	}

	public void onDestroy() {
		otherClass.getInstance().onDestroy();
	}

	public static GuGameOtherExitCallback gameExitCallback = new GuGameOtherExitCallback() {

		@Override
		public void GuGameExit() {
			GuGame.getInstance().GuGameExit();
		}
	};
	public static GuGameCallback gameCallback = new GuGameCallback() {

		@Override
		public void paySusses() {
			UnityPlayerActivity.buySuccess();
		}

		@Override
		public void payCancal() {
			UnityPlayerActivity.buyFailed();
		}

		@Override
		public void payFaild() {
			UnityPlayerActivity.buyFailed();
		}
	};


	/**
	 * Outcome handler for payments forwarded to otherClass; each outcome shows a toast and passes
	 * its own code to otherTj: 20 for success, 30 for failure, 40 for cancel.
	 */
	public static GuGameOtherCallback guGameOtherCallback = new GuGameOtherCallback() {

		@Override
		public void paySusses() {

			// Success is posted 10 ms later on a Handler bound to the calling thread's Looper, so
			// the toast and otherTj(20) below run before Unity hears of it; that thread must have
			// a Looper, or the Handler constructor throws.
			new Handler().postDelayed(new  Runnable () {
                @Override
                 public  void  run() {
                	UnityPlayerActivity.buySuccess();
                 }
            }, 10);

			GuGame.getInstance().showToast("支付成功");
			GuGame.getInstance().otherTj(20);
		}

		@Override
		public void payFaild(String arg0) {


				// Unlike success, failure reaches Unity at once, before the toast.
				UnityPlayerActivity.buyFailed();

			GuGame.getInstance().showToast("支付失败");
			GuGame.getInstance().otherTj(30);
		}

		@Override
		public void payCancal() {
				UnityPlayerActivity.buyFailed();

			GuGame.getInstance().showToast("取消支付");
			GuGame.getInstance().otherTj(40);
		}
	};

	/**
	 * Turns GuGame's integer settings into UnitySendMessage calls, each sent to the "ReturnKey"
	 * object with a string argument.
	 */
	public static BuyInfoCallback setBuyinfoCallback = new BuyInfoCallback() {

		@Override
		public void setKong(int Kong, int SetSdkPay, int V) {
			if (Kong == 1) {
				UnityPlayer.UnitySendMessage("ReturnKey", "TousuShow", "true");
			} else {
				UnityPlayer.UnitySendMessage("ReturnKey", "TousuShow", "false");
			}
			// SetSdkPay sets SetSdkBuyName and ISTouch1: 0 gives "2", 1 gives "1" and 2 gives "3",
			// each with ISTouch1 "false"; 3 gives "2" and 4 gives "3", each with "true". Any other
			// value sends neither message, so Unity keeps its previous state.
			if (SetSdkPay == 1) {
				UnityPlayer.UnitySendMessage("ReturnKey", "SetSdkBuyName", "1");
				UnityPlayer.UnitySendMessage("ReturnKey", "ISTouch1", "false");
			} else if (SetSdkPay == 0) {
				UnityPlayer.UnitySendMessage("ReturnKey", "SetSdkBuyName", "2");
				UnityPlayer.UnitySendMessage("ReturnKey", "ISTouch1", "false");
			} else if (SetSdkPay == 2) {
				UnityPlayer.UnitySendMessage("ReturnKey", "SetSdkBuyName", "3");
				UnityPlayer.UnitySendMessage("ReturnKey", "ISTouch1", "false");
			}else if (SetSdkPay == 3) {
				Log.i("", "apple-g1==3");
				UnityPlayer.UnitySendMessage("ReturnKey", "SetSdkBuyName", "2");
				UnityPlayer.UnitySendMessage("ReturnKey", "ISTouch1", "true");
			}else if (SetSdkPay == 4) {
				UnityPlayer.UnitySendMessage("ReturnKey", "SetSdkBuyName", "3");
				UnityPlayer.UnitySendMessage("ReturnKey", "ISTouch1", "true");
			}
			// V sets the sizes and the two alpha values: 1 sends "1" to all four; 2 sends "1" for
			// both sizes and "0.3" for both alphas; 0 sends "0" for both sizes and "1" for
			// Btn_CloseAlath only, leaving ZifeiAlath as it was. Other values send nothing.
			if (V == 1) {
				UnityPlayer.UnitySendMessage("ReturnKey", "ZifeiSize", "1");
				UnityPlayer.UnitySendMessage("ReturnKey", "ZifeiSize_Normal",
						"1");
				UnityPlayer.UnitySendMessage("ReturnKey", "Btn_CloseAlath", "1");
				UnityPlayer.UnitySendMessage("ReturnKey", "ZifeiAlath", "1");
			} else if (V == 0) {
				UnityPlayer.UnitySendMessage("ReturnKey", "ZifeiSize", "0");
				UnityPlayer.UnitySendMessage("ReturnKey", "ZifeiSize_Normal",
						"0");
				UnityPlayer.UnitySendMessage("ReturnKey", "Btn_CloseAlath", "1");
			}else if (V == 2) {
				Log.i("", "apple-v1==2");
				UnityPlayer.UnitySendMessage("ReturnKey", "ZifeiSize", "1");
				UnityPlayer.UnitySendMessage("ReturnKey", "ZifeiSize_Normal",
						"1");
				UnityPlayer.UnitySendMessage("ReturnKey", "Btn_CloseAlath",
						"0.3");
				UnityPlayer.UnitySendMessage("ReturnKey", "ZifeiAlath", "0.3");
			}

		}

		@Override
		public void setdrop(int drop1, int drop2, int drop3) {
			// Any nonzero value counts as true: drop1 = 2, for example, sends DropA "true".
			if (drop1 == 0) {
				UnityPlayer.UnitySendMessage("ReturnKey", "DropA", "false");
			} else {
				UnityPlayer.UnitySendMessage("ReturnKey", "DropA", "true");
			}

			if (drop2 == 0) {
				UnityPlayer.UnitySendMessage("ReturnKey", "DropB", "false");
			} else {
				UnityPlayer.UnitySendMessage("ReturnKey", "DropB", "true");
			}

			if (drop3 == 0) {
				UnityPlayer.UnitySendMessage("ReturnKey", "DropC", "false");
			} else {
				UnityPlayer.UnitySendMessage("ReturnKey", "DropC", "true");
			}
		}

		@Override
		public void setHappiness(int sDK_HAPPINESS, int JIFEIGUAN_CONTENT) {
			Log.i("", "apple-setSdkPay");

		}

		@Override
		public void setMianFei(int mianFei) {

		}

		@Override
		public void setMonth(int month) {

		}
	};

	/**
	 * Unlike the static callbacks this is an instance field, so pay passes the copy held by the
	 * payClass object it is called on.
	 */
	public OtherSDKCallback otherSDKCallback = new OtherSDKCallback() {


		@Override
		public void pay(String type, String data) {
			Log.i("jill", "arg0=" + type+"/" + data);
			// Forwards type and data unchanged and sends the result to guGameOtherCallback.
			otherClass.getInstance().pay(
					type,
					data,
					guGameOtherCallback);
		}
	};

}
