/*
 * Checks a UC session id with the game server. getResponseData POSTs the sid as a query parameter
 * and returns the raw response body. parseJson builds a UcUserInfo only when flag is 1 and
 * state.code is "1". getUcUserInfo chains the two and blocks on the network, so callers must run
 * it off the UI thread, as UCSdk does.
 */
package com.zenvarel.lbxxttxs.uc;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UcSdkHttpRequest {
	public static String TAG = "UcSdkHttpRequest";
	static String userId = "";
	/**
	 * uc 判断用户是否到服务器验证登陆
	 * @param sid
	 * @return
	 */
	public static UcUserInfo getUcUserInfo(String sid) {
		return parseJson(getResponseData(sid));
	}

	public static String getResponseData(String sid) {
		// 获取网络数据
		String jsonStr = " ";
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(UCSdkConfig.SERVER_IP + "/Rank/rank/ucAction_checkInfo.action?sid=" + sid);
			connection = (HttpURLConnection) url.openConnection();
			Log.v(TAG, "connection = " + connection);
			connection.setAllowUserInteraction(true);
			
			connection.setRequestMethod("POST");
			connection.connect();
			
			// A 416 status or any status other than 200 or 206 leaves jsonStr at its default.
			if (connection.getResponseCode() == 416) {

			} else if (connection.getResponseCode() != 200
					&& connection.getResponseCode() != 206) {
				
			} else {
				 connection.getContentLength();
				 input = connection.getInputStream();
				 // The whole body is copied in 1024-byte chunks, and toString decodes it with the
				 // platform default charset.
				 ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
			        byte[] buffer = new byte[1024];   
			        int len = -1;   
			        while((len = input.read(buffer))!= -1){   
			            bos.write(buffer, 0, len);   
			        }   
			        jsonStr = bos.toString();
					Log.v(TAG, "获得jsonStr数据 = " + jsonStr);
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {

			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException e) {
			}

			if (connection != null)
				connection.disconnect();
		}
		return jsonStr;
	}
	
	/**
	 * Expects
	 * {"flag":1,"retMap":{"uc":{"id":…,"state":{"code":…},"data":{"ucid":…,"nickName":…}}}}. State
	 * codes "11" and "10" are only logged, and a missing key throws a JSONException that is
	 * caught; in both cases the result is null.
	 */
	public static UcUserInfo parseJson(String jsonString) {
		UcUserInfo ucUserInfo = null;
		if (!TextUtils.isEmpty(jsonString)) {
			try {
				int flag = new JSONObject(jsonString).getInt("flag");
				if (flag == 1) {
					JSONObject json = new JSONObject(jsonString).getJSONObject("retMap").getJSONObject("uc");
					String id = json.getString("id");
					
					Log.v(TAG, "id = + " + id);
					
					JSONObject jsonState = json.getJSONObject("state");
					String code = jsonState.getString("code");
					Log.v(TAG, "code = " + code);
					if (code.equals("11")) {
						Log.v(TAG, "code = " + code + "  用户未登录");
					}else if (code.equals("10")) {
						Log.v(TAG, "code = " + code + "  请求参数错误");
					}else if (code.equals("1")) {
						JSONObject jsonData = json.getJSONObject("data");
						String uid = jsonData.getString("ucid");
						String name = jsonData.getString("nickName");
						Log.v(TAG, "uid = " + uid + "  name= " + name);
					
						ucUserInfo = new UcUserInfo();
						// id comes from uc.id, while userId comes from data.ucid.
						ucUserInfo.setId(id);
						ucUserInfo.setName(name);
						ucUserInfo.setUserId(uid);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ucUserInfo;
	}
}
