// Stand-in for the GuGame pay SDK (not here): the SDK's switches for the game.
package com.gugame.gusdk;

public interface BuyInfoCallback {
	void setKong(int Kong, int SetSdkPay, int V);

	void setdrop(int drop1, int drop2, int drop3);

	void setHappiness(int sDK_HAPPINESS, int JIFEIGUAN_CONTENT);

	void setMianFei(int mianFei);

	void setMonth(int month);
}
