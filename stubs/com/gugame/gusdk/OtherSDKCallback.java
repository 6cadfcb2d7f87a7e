// Stand-in for the GuGame pay SDK (not here): an order handed on to the other SDK.
package com.gugame.gusdk;

public interface OtherSDKCallback {
	void pay(String type, String data);
}
