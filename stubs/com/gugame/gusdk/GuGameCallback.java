// Stand-in for the GuGame pay SDK (not here): how a purchase ended.
package com.gugame.gusdk;

public interface GuGameCallback {
	void paySusses();

	void payCancal();

	void payFaild();
}
