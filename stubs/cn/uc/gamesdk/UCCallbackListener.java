/*
 * Stand-in for the UC game SDK (not the SDK): the callback that every SDK call answers through.
 */
package cn.uc.gamesdk;

public interface UCCallbackListener<T> {
	void callback(int code, T data);
}
