/*
 * Stand-in for the UC game SDK (not the SDK): the screen orientation of the SDK windows.
 */
package cn.uc.gamesdk;

public enum UCOrientation {
	PORTRAIT
}
