/*
 * Decides whether a notice may appear today, and keeps two separate records of a "do not show
 * today" choice. One record is in the default SharedPreferences as an int flag and a millisecond
 * timestamp. setDoNotShowDialog writes it and openDialog reads it. The other is a private file
 * holding "flag,millis" text, which SavaStage writes and LoadStage reads. Both readers turn a time
 * into a year*1000+day-of-year key and return false only when the stored key equals today's key.
 */
package com.tencent.tmgp.lbxxttxs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class JoonchulDAO {
	public static final String KEY_DO_NOT_SHOW = "doNotShow";
	public static final String KEY_DATE_TIME = "datetime";
	public static final String SP_NAME = "do_not_show_sp";
	/**
	 * Cached on the first call, so every later call uses the preferences obtained through the
	 * first context passed in.
	 */
	private static SharedPreferences singletonSP;

	private static SharedPreferences getSharedPreferences(Context context) {
		if (singletonSP == null) {
			singletonSP = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return singletonSP;
	}

	public static void setDoNotShowDialog(Context context, boolean todayflag) {
		boolean result;

		Calendar cal = Calendar.getInstance();
		Date dateVar = cal.getTime();

		// When todayflag is false only the flag is rewritten and any earlier timestamp stays as it
		// was; commit writes synchronously and its result is only logged.
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		if (todayflag) {
			editor.putLong(KEY_DATE_TIME, dateVar.getTime());
		}
		editor.putInt(KEY_DO_NOT_SHOW, 1);
		result = editor.commit();
		Log.d("Dialog", "setDoNotShowDialog check = " + getSharedPreferences(context).getInt(KEY_DO_NOT_SHOW, 0));
		Log.d("Dialog", "sp count = " + getSharedPreferences(context).getAll().size());
		Log.d("Dialog", "commit result = " + result);
	}

	public static boolean openDialog(Context context) {
		Log.d("Dialog", "KEY_DO_NOT_SHOW = " + getSharedPreferences(context).getInt(KEY_DO_NOT_SHOW, 0));
		// If the flag was never set, the date check is skipped and the notice is allowed.
		if (getSharedPreferences(context).getInt(KEY_DO_NOT_SHOW, 0) == 1) {
			// 저장된 값이 있음
			// 날짜 체크

			Calendar cal = Calendar.getInstance();
			// The whole day is compared: year and day of year.
			int currentDate = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);

			// If no timestamp was ever stored, the default is the current time, so a flag saved
			// without a timestamp makes this check match today and return false.
			Date datetime = new Date(getSharedPreferences(context).getLong(KEY_DATE_TIME, new Date().getTime()));
			cal = Calendar.getInstance();
			cal.setTime(datetime);
			// For example, day 45 of year Y gives Y*1000+45; because day-of-year stays below 1000,
			// two different days never share a key.
			int storedDate = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);
			
			Log.d("Dialog", String.format("currentDate = %d, storedDate = %d", currentDate, storedDate));
			// 현재 날짜와 저장된 날짜와 같은 날..
			if (currentDate == storedDate) {
				return false;
			}
			
			// On a later day the flag is written again without a new timestamp, and then the
			// notice is allowed.
			setDoNotShowDialog(context, false);			
		}
		return true;
	}

	public static void SavaStage(Context mContext, boolean todayflag) {
		Calendar cal = Calendar.getInstance();
		Date dateVar = cal.getTime();

		StringBuffer sb = new StringBuffer();
		// Produces text such as "true,<millis>"; Boolean string forms are lowercase, which
		// Boolean.parseBoolean in LoadStage reads back.
		sb.append(todayflag + "," + dateVar.getTime());

		FileOutputStream fos = null;
		try {
			// Private mode replaces any earlier file contents.
			fos = mContext.openFileOutput("ZGstate", Context.MODE_PRIVATE);
			fos.write(sb.toString().getBytes());
			fos.close();
		} catch (IOException e) {
		}
	}

	public static boolean LoadStage(Context mContext) {
		boolean result = true;
		// 기록된 시간 가져오기
		FileInputStream fis = null;
		try {
			fis = mContext.openFileInput("ZGstate");
			// The buffer is sized from available() and filled by a single read call.
			byte[] dataArray = new byte[fis.available()];
			if (fis.read(dataArray) != -1) {
				fis.close();

				// 가져온 시간값 파싱
				String str[] = new String(dataArray).split(",");

				Log.d("Dialog", String.format("saved text = %s", new String(dataArray)));
				// Anything other than exactly one comma-separated pair, such as an empty file that
				// splits into one empty string, lets the notice show.
				if (str.length != 2) {
					result = true;
				}

				else {
					// A false flag skips the date check and allows the notice.
					if (Boolean.parseBoolean(str[0])) {
						// 같으면 false
						///////////// 계산로직 시작
						Calendar cal = Calendar.getInstance();
						int currentDate = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);
						Date datetime = new Date(Long.parseLong(str[1]));
						cal = Calendar.getInstance();
						cal.setTime(datetime);
						int storedDate = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);

						Log.d("Dialog", String.format("currentDate = %d, storedDate = %d", currentDate, storedDate));
						// 현재 날짜와 저장된 날짜와 같은 날..
						if (currentDate == storedDate) {
							return false;
						}

						// This updates the SharedPreferences flag, not this file, so the file
						// keeps its earlier record.
						setDoNotShowDialog(mContext, false);	
					}
					result = true;
				}
			}
		} catch (IOException e) {
		}
		// A missing or unreadable file ends in the empty catch with result still true, so the
		// notice shows.
		return result;
	}
}
