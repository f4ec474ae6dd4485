/*
 * Starts TimerService whenever a broadcast this receiver gets arrives. Starting a service that is
 * already running only delivers another start command, so repeated broadcasts create no second
 * instance.
 */
package com.quarara.zzanggu.skylink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TimerReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("TimerService","========= OnReceive start");
		Intent serviceIntent = new Intent(context,TimerService.class);
		serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(serviceIntent);
	}
}
