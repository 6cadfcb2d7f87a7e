// Stand-in for the other pay SDK (not here): asked to exit the game.
package com.gugame.othersdk;

public interface GuGameOtherExitCallback {
	void GuGameExit();
}
