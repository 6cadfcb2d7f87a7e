/*
 * Runs the parent class's startup only when PhoneUtils.getProvidersType reports 2 or 3, then
 * initializes the GuGameApplication and otherClass SDKs for every provider type.
 */
package com.LC.Pay;

import android.util.Log;

import com.gugame.gusdk.GuGameApplication;
import com.gugame.gusdk.PhoneUtils;
import com.gugame.othersdk.otherClass;
import com.unicom.shield.UnicomApplicationWrapper;

public class MyApplication extends UnicomApplicationWrapper{
	  @Override
	  public void onCreate(){
		Log.i("","apple-MyApplication");
		if(PhoneUtils.getProvidersType(this) == 2 || PhoneUtils.getProvidersType(this) == 3)
		{
			super.onCreate();
		}
		
		GuGameApplication.initApp(this, "gugame166", "123");
		otherClass.getInstance().init(this);
		Log.i("","apple-MyApplication-end");
		
	  }
	 	}
