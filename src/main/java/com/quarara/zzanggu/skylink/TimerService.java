/*
 * Background service that posts game reminder notifications. A Timer fires every 10 seconds, and
 * when the network is up each tick runs getMessage on a new thread. getMessage reads the quit time
 * and shown-flags from the "pref" shared preferences and sends at most one local reminder. On
 * every 60th run it also fetches server messages through a ParamsRequest for ProtocolPush. Every
 * reminder passes through the main-thread handler to inform, which shows a notification only when
 * the game isn't in front, and onDestroy starts the service again.
 */
package com.quarara.zzanggu.skylink;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.zenvarel.lbxxttxs.uc.R;
import com.tencent.tmgp.lbxxttxs.ZZangGu;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimerService extends Service {
	private static String TAG = "TimerService";
	/**
	 * Title used on every notification.
	 */
	private static String pushLabel = "蜡笔小新天天向上";
	
	private NotificationManager _nm;
	
	/**
	 * Counts getMessage runs. With 10-second ticks and a limit of 60, the server is polled about
	 * every 600 seconds, and only ticks that find a network connection count.
	 */
	private int m_serverCounter=0;
	private RequestQueue mQueue;
	final private int MAX_ServerCounter = 60;// timer ticks between server polls
	
	private Timer mTimer;
	private TimerTask mTimerTask;
	final private int TIMER_DELAY = 10*1000; // 10 sec.
	/**
	 * Incremented after each notification, so each one gets its own id and none replaces an
	 * earlier one.
	 */
	private int m_notificationId = 2313;
	
	private static String chocobiFullMessage1 = "心点心点心点！我的心点满了！快来继续挑战吧~";
	private static String chocobiFullMessage2 = "我有一句名言，巧克力饼干绝对不要留到第二天！";
	private static String chocobiFullMessage3 = "能量补充完毕, 我要继续挑战！动感光波~~~哔哔哔哔哔~";
	
	private static String quit1DayMessage = "你回来了~来和我一起玩吧！";
	private static String quit3DayMessage = "露屁屁外星人邀你一起拯救春日部~";
	private static String quit5DayMessage = "小白寂寞了,快回来陪陪它吧!";
	private static String quit7DayMessage = "快回来活动一下手指吧！";
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		Log.d(TAG,"========= oncreate start");
		
		_nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				
				if(NetWorkInfo.isNetworkConnected(TimerService.this)==true) {
					runGetMessage();
				}
			}
		};
		// The first tick comes after TIMER_DELAY and then repeats every TIMER_DELAY on the Timer's
		// own thread.
		mTimer.schedule(mTimerTask, TIMER_DELAY, TIMER_DELAY);
		
		mQueue = Volley.newRequestQueue(this);
		mQueue.start();
	}
	
	private void runGetMessage(){
		// Each tick gets a fresh thread, so a slow run, such as one waiting on preferences, does
		// not hold up the Timer thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getMessage();
			}
		}).start();
	}
	
	private void getMessage()
	{
		SharedPreferences prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		// The quit time is stored as a string of epoch seconds, matching the
		// currentTimeMillis()/1000 comparison below. "-1" means none is stored, and then no local
		// reminder is sent.
		String quitTimer = prefs.getString("ZGQuitTime", "-1");
		Boolean chocoMaxPushShowed = prefs.getBoolean("ZGChocoMaxShowed", false);
		
		// Each flag records that its reminder was already shown, and nothing in this class clears
		// them.
		Boolean day1PushShowed = prefs.getBoolean("ZGQuitTime1day", false);
		Boolean day3PushShowed = prefs.getBoolean("ZGQuitTime3day", false);
		Boolean day5PushShowed = prefs.getBoolean("ZGQuitTime5day", false);
		Boolean day7PushShowed = prefs.getBoolean("ZGQuitTime7day", false);
		
		long iCurrentTime = System.currentTimeMillis()/1000;
		long oneDayinSec = 60*60*24;
		
		String chocobiFullMessage = chocobiFullMessage1;
		
        Random random = new Random();
        // nextInt(3) gives 0, 1 or 2: 0 picks the second text, 1 the third, and 2 leaves the
        // first.
        int randomIndex = random.nextInt(3);
        if(randomIndex==0) chocobiFullMessage = chocobiFullMessage2;
        if(randomIndex==1) chocobiFullMessage = chocobiFullMessage3;
        
		// One Message per run is enough because the else chain below sends at most one reminder,
		// and a Message can't be sent twice.
		Message msg = new Message();
		long iQuitTimer = Long.parseLong(quitTimer);
		if(iQuitTimer != -1)
		{
			// at most one local push per run, each shown once in order
			if(chocoMaxPushShowed==false){
				// Example with a quit time of 1000: a run at 1001 shows the full-energy text, and
				// the 1-day text then needs a later run after 87400 (1000 + 86400).
				if(iQuitTimer < iCurrentTime){
					msg.getData().putString("content", chocobiFullMessage);
					handler.sendMessage(msg);
					editor.putBoolean("ZGChocoMaxShowed", true);
					// commit writes synchronously, so the next run about 10 seconds later already
					// sees the flag and moves on to the next stage.
					editor.commit();
				}
			} 
			else{
				if(day1PushShowed==false){
					if(iQuitTimer+oneDayinSec < iCurrentTime){
						msg.getData().putString("content", quit1DayMessage);
						handler.sendMessage(msg);
						editor.putBoolean("ZGQuitTime1day", true);
						editor.commit();
					}
				}
				else{
					if(day3PushShowed==false){
						if(iQuitTimer+oneDayinSec*3 < iCurrentTime){
							msg.getData().putString("content", quit3DayMessage);
							handler.sendMessage(msg);
							editor.putBoolean("ZGQuitTime3day", true);
							editor.commit();
						}
					}
					else{
						if(day5PushShowed==false){
							if(iQuitTimer+oneDayinSec*5 < iCurrentTime){
								msg.getData().putString("content", quit5DayMessage);
								handler.sendMessage(msg);
								editor.putBoolean("ZGQuitTime5day", true);
								editor.commit();
							}
						}
						else{
							// Once the 7-day reminder is shown all flags are set, and later runs
							// send no local reminder.
							if(day7PushShowed==false){
								if(iQuitTimer+oneDayinSec*7 < iCurrentTime){
									msg.getData().putString("content", quit7DayMessage);
									handler.sendMessage(msg);
									editor.putBoolean("ZGQuitTime7day", true);
									editor.commit();
								}
							}
						}
					}
				}
					
			}
		}
		  
        m_serverCounter ++;
		// The counter is reset before the request is sent, so the next poll is again 60 runs away
		// whether or not this one succeeds.
		if( m_serverCounter >= MAX_ServerCounter ) {
			m_serverCounter = 0;
			// The player index defaults to "1" when none is stored, and it is sent as the uid.
			final String pIndex = prefs.getString("ZGPlayerIndex",  "1");
			final int iPlayerIndex = Integer.parseInt(pIndex);
			
			ProtocolPush pr = new ProtocolPush();
			pr.setPlayerIndex(iPlayerIndex);
			
			ParamsRequest pRequest = new ParamsRequest(pr, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						// Expects a reply shaped like {"retMap":{"list":[{"pcontent":...}]}}, and
						// each list entry becomes its own notification. A missing key stops the
						// loop, but entries already sent stay sent.
						JSONArray ja = response.getJSONObject("retMap").getJSONArray("list");
						Log.d(TAG,pIndex+" pIndex = " + iPlayerIndex + " / ja = " + ja.toString());
						
						for(int i=0;i<ja.length();i++)
						{
							String notifytext = ja.getJSONObject(i).getString("pcontent");
							Message msg = new Message();
							msg.getData().putString("content", notifytext);
							handler.sendMessage(msg);
						}
					} catch (JSONException e ) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.d(TAG, "onErrorResponse");
				}
			});
				
			// Volley runs the request on its own threads and calls the listeners on the main
			// thread.
			mQueue.add(pRequest);
		}
	}
	
	/**
	 * Built with the default looper during construction on the main thread, so inform always runs
	 * there, whatever thread sent the message.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			inform(pushLabel, msg.getData().getString("content"));
		}
	};
	
	private void inform(String label,String content){
		// When the game is in front the reminder is dropped, not saved for later.
		if(isTopActivity(this)==false){
	        Intent intent = new Intent(this, ZZangGu.class);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        // Tapping opens ZZangGu in a new task. Request code 0 with FLAG_UPDATE_CURRENT means
	        // all these notifications share one PendingIntent.
	        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
	        		intent, PendingIntent.FLAG_UPDATE_CURRENT);
	
	        Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.icon)
	        		.setTicker(content).setWhen(System.currentTimeMillis()).setContentTitle(label)
	        		.setContentText(content).setContentIntent(contentIntent).setAutoCancel(true).build();
	        _nm.notify(m_notificationId, notification);
	        m_notificationId++;
        }
	}
	
	protected boolean isTopActivity(Context context) {
		String packageName="com.tencent.tmgp.lbxxttxs";
    	ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
    	// Only the most recent task is checked: its top activity's package is compared with the
    	// fixed game package, and an empty list counts as not in front.
    	List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if (tasksInfo.size() > 0) {
            if (packageName.equals(tasksInfo.get(0).topActivity
                    .getPackageName()))
                return true;
        }
        return false;
    }

	@Override
	public IBinder onBind(Intent arg0) {
		// Returns null, so the service can only be started, not bound.
		return null;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		// Stopping this instance's timer and queue first keeps them from running alongside the
		// ones the next instance creates.
		mTimer.cancel();
		mQueue.stop();
		
		// restart itself so the checks keep running
		Intent serviceIntent = new Intent(this,TimerService.class);
		startService(serviceIntent);
	}
	
	public String formatDate() {
		// Formats the current time in the device's default time zone as year-month-day
		// hours:minutes:seconds.
		SimpleDateFormat dateFormat = 
			new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		return dateFormat.format(new Date());
	}
	
	public static boolean isServiceRun(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at no more than 30 running services and matches by fully qualified class name. If
		// this service is not among those 30, the result is false.
		List<ActivityManager.RunningServiceInfo> list = manager
				.getRunningServices(30);

		for (ActivityManager.RunningServiceInfo info : list) {
			if (info.service.getClassName().equals("com.quarara.zzanggu.skylink.TimerService")) {
				return true;
			}
		}
		return false;
	}
	
}
