// Stand-in for the other pay SDK (not here): how a purchase ended.
package com.gugame.othersdk;

public interface GuGameOtherCallback {
	void paySusses();

	void payFaild(String error);

	void payCancal();
}
