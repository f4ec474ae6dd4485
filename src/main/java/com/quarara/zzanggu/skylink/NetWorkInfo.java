/*
 * Reports whether the device has a connected active network, read from the ConnectivityManager
 * system service of the given context.
 */
package com.quarara.zzanggu.skylink;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkInfo {

	/**
	 * True when the active network is connected.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, and that case counts as not
		// connected.
		return info != null && info.isConnected();
	}
}
