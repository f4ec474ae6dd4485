/*
 * Stand-in for the UC game SDK (not the SDK): the SDK log level.
 */
package cn.uc.gamesdk;

public enum UCLogLevel {
	DEBUG
}
