/*
 * Stand-in for the UC game SDK (not the SDK): the login window style.
 */
package cn.uc.gamesdk;

public enum UCLoginFaceType {
	USE_WIDGET
}
