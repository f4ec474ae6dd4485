/*
 * Stand-in for the UC game SDK (not the SDK): thrown when a call gets no listener to answer.
 */
package cn.uc.gamesdk;

public class UCCallbackListenerNullException extends Exception {
}
