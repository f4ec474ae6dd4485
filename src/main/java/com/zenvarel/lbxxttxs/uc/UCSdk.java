/*
 * Wraps the UC game SDK around one host Activity, which the constructor stores in the static field
 * me; most methods and callbacks use it, so a UCSdk must be constructed first. ucSdkInit registers
 * a logout listener and starts asynchronous SDK setup. ucSdkLogin runs the SDK login on the UI
 * thread. On success, a background thread checks the session id with the game server and posts the
 * outcome to ZZangGu.ucHandler through sendResult, while the float button is created and shown.
 * ucSdkPay stores the order id and amount in fields that payResultListener later passes back
 * through ZZangGu.payCallBack.
 */
package com.zenvarel.lbxxttxs.uc;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import cn.uc.gamesdk.GameUserLoginResult;
import cn.uc.gamesdk.IGameUserLogin;
import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.tencent.tmgp.lbxxttxs.ZZangGu;

import org.json.JSONObject;

public class UCSdk {

	/**
	 * Static and shared by all instances, so constructing a second UCSdk redirects every later
	 * callback to the new activity.
	 */
	public static Activity me;
	
	/**
	 * These codes travel as Message.what to ZZangGu.ucHandler; initSuccess is also stored in
	 * initResult.
	 */
	public static final int initSuccess = 0;
	public static final int initFailed = 1;
	public static final int loginSuccess = 2;
	public static final int loginFailed = 3;
	public static final int pay = 4;

	public static final String TAG = "UCSdk";
	
	/**
	 * Stays -1 until the init callback reports code 0, then becomes initSuccess; no other code
	 * changes it.
	 */
	public static int initResult = -1;
	
	/**
	 * Written by ucSdkPay and read by payResultListener, so a second payment started before the
	 * first callback overwrites them and both callbacks report the later order.
	 */
	private String orderId = "";
	private String gold = "";
	
	/**
	 * Status 0 with a non-null orderInfo reports success with payCallBack(1, …); a null orderInfo
	 * reports nothing. -500 (user left the payment screen) also reports nothing. Every other
	 * status, including -10 after its log line, reports failure with payCallBack(0, …).
	 */
	private UCCallbackListener<OrderInfo> payResultListener = new UCCallbackListener<OrderInfo>() {

		@SuppressWarnings("static-access")
		@Override
		public void callback(int statuscode, OrderInfo orderInfo) {
			if(statuscode == -10) {
				Log.v(TAG, "SDK 没有初始化。");
			}
			if (statuscode == 0) {
				if (orderInfo != null) {
					String ordereId = orderInfo.getOrderId();
					float orderAmount = orderInfo.getOrderAmount();
					int payWay = orderInfo.getPayWay();
					String payWayName = orderInfo.getPayWayName();
					Log.v(TAG, "demo 的 = " + ordereId + "," + orderAmount + ","
							+ payWay + "," + payWayName);
					// The game's own orderId and gold from ucSdkPay are passed to payCallBack, not
					// the SDK's order id.
					Log.v(TAG, orderId + "," + gold + "," + payWay + "," + payWayName);
					((ZZangGu) me)
							.payCallBack(1, orderId, gold);
					Log.v(TAG, "支付成功了!!! = ");
				}
			}else if (statuscode == -500) {
				Log.v(TAG, "用户退出充值界面。");
			} else {
				((ZZangGu) me)
						.payCallBack(0, orderId, gold);
				Log.v(TAG, "支付失败了!!! = ");
			}
		}

	};

	public UCSdk(Activity activity) {
		Log.v(TAG, "activity = " + activity);
		UCSdk.me = activity;
		Log.v(TAG, "me = " + me);
	}

	/**
	 * 初始化SDK
	 */
	public void ucSdkInit() {
		// 设置用户退出游戏界面事件监听器
		try {
			// Logout notifications drive recovery: -10 re-runs init, -11 logs in again, 0 removes
			// the float button and then logs in again, -2 logs out; any other code is only logged.
			UCGameSDK.defaultSDK().setLogoutNotifyListener(
					new UCCallbackListener<String>() {

						@Override
						 public void callback(int statuscode, String msg) {
							String s = "游戏接收到用户退出通知。" + msg + statuscode;
							android.util.Log.e("UCGameSDK", s);
							if (statuscode == -10) {
								ucSdkInit();
							}
							if(statuscode == -11){
								ucSdkLogin();
							}
							if(statuscode == 0) {
								ucSdkDestoryFloatButton();
								/// 重新登录
								ucSdkLogin();
							}
							if(statuscode == -2) {
								ucSdkLogout();
							}
						}
					});
		} catch (UCCallbackListenerNullException e1) {
		}
		// 创建初始化参数信息类
		try {
			GameParamInfo gpi = new GameParamInfo();

			gpi.setCpId(UCSdkConfig.cpId);
			gpi.setGameId(UCSdkConfig.gameId);
			gpi.setServerId(UCSdkConfig.serverId);
			gpi.setFeatureSwitch(new FeatureSwitch(true, false));
			// 设置屏幕方向
			UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);
			// 设置登录界面样式
			UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
			
			// Setup finishes asynchronously, and its result is known only inside this callback;
			// any non-zero code just leaves initResult at -1.
			UCGameSDK.defaultSDK().initSDK(UCSdk.me, UCLogLevel.DEBUG,
					UCSdkConfig.debugMode, gpi,
					new UCCallbackListener<String>() {

						@Override
						public void callback(int code, String msg) {
							Log.e("UCGameSDK",
									"UCGameSDK初始化接口返回数据 " + "msg:" + msg + ",code:"
											+ code + ",debug:"
											+ UCSdkConfig.debugMode + "\n");
							switch (code) {
							case 0:
								// 初始化成功可以调用登陆了
								Log.v(TAG, "初始化成功可以调用登陆了");
								initResult = initSuccess;
								break;
							default:
								break;
							}
						}
					});

		} catch (UCCallbackListenerNullException e1) {
			// 异常处理
			e1.printStackTrace();
		} catch (Exception e1) {
			// 异常处理
			e1.printStackTrace();
		}

	}
	
	
	/**
	 * 调用UC SDK登录，登录成功后用sid向服务器获取用户信息
	 */
	public void ucSdkLogin() {
		//开发者可根据自身需要来确定是否使用游戏自定义登陆。
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
			// A UCCallbackListenerNullException from login is only printed, so the player then
			// sees no login screen.
			try {
				// 是否提供游戏账号体系，（此处可更改为您自己的登陆判断逻辑）。如果为true,在调用login接口时，
				// 需要将游戏自定义登陆UI和逻辑的设计IGameUserLogin接口传入。
				boolean gameAccountEnable = false;
				
					// 游戏账号体系名称（传递此名称以方便用户清楚查看）
				String gameAccountTitle = "松鼠大战" ;
				
				// Code 0 starts the server check and shows the float button. Code -10 repeats
				// initialization. Code -600 is only logged.
				UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {

					@Override
					public void callback(int code, String msg) {
						Log.e("UCGameSDK", "UCGameSdk登录接口返回数据:"
								+ "code=" + code + ",msg=" + msg);
						if(code == 0) {
							final String sid = UCGameSDK.defaultSDK().getSid();
							Log.v(TAG, "登录成功了");
							// The server check is a blocking HTTP request, which Android does not
							// allow on the UI thread, so it runs on its own thread.
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									UcUserInfo ucUserInfo = UcSdkHttpRequest.getUcUserInfo(sid);
									
									// A null user info, from any network or parse failure, is sent
									// as loginFailed with an empty bundle.
									UCSdk.sendResult(ucUserInfo != null ? loginSuccess : loginFailed, ucUserInfo);
								}
							}).start();
							
							//登录成功之后展现sdk浮点按钮
							ucSdkCreateFloatButton();
							ucSdkShowFloatButton();
						}
						if (code  == -10) {
							Log.v(TAG, "登录失败了");
							ucSdkInit();
						}
						
						if(code == -600) {
							Log.v(TAG, "登录退出了");
						}
					}
					
				};
					
					// 在login方法中，如果没有强制要求使用游戏自定义的登陆界面以及账号体系逻辑，只需要传签两个参数即可。
				if (gameAccountEnable) {
					Log.v(TAG, "是否能够调用到此处");
					// An empty or null sid from verifyGameUser becomes login result -201 with an
					// empty sid; otherwise the result is 0 with that sid.
					IGameUserLogin gameUserLoginHook = new IGameUserLogin() {

						@Override
						public GameUserLoginResult process(String userName,
								String passWord) {

							GameUserLoginResult galr = new GameUserLoginResult();
							
							String sid = verifyGameUser(userName, passWord);
							if (sid == null || sid == ""
									|| sid.length() <= 0) {
								galr.setLoginResult(-201);
								galr.setSid("");
							}else {
								galr.setLoginResult(0);
								galr.setSid(sid);
							}
							return galr;
						}
					};

					// 使用游戏自定义登录时需传入IGameUserLogin
					UCGameSDK.defaultSDK().login(UCSdk.me, loginCallbackListener,
							gameUserLoginHook, gameAccountTitle);
				} else {
					// The two-argument login uses the SDK's own account UI.
					UCGameSDK.defaultSDK().login(UCSdk.me, loginCallbackListener);
				}
			} catch (UCCallbackListenerNullException e) {
				e.printStackTrace();
			}
		}});
		
	}
	
	public void ucSdkExit() {
		// Only code -702 closes the game: it removes the float button, finishes the activity and
		// ends the process. Any other code, including -703, keeps the game running.
		UCGameSDK.defaultSDK().exitSDK(me, new UCCallbackListener<String>() {

			@Override
			public void callback(int code, String msg) {
				if (-703 == code) {
					// 不做处理
				} else if (-702 == code) {
					Log.e("UCGameSDK", "退出SDK");
					ucSdkDestoryFloatButton();
					me.finish();
					System.exit(0);
				}
			}

		});

	}
	
	/**
	 * 提交游戏扩展数据
	 * @param rolename
	 */
	public void ucSdkSubmitExtendData(String roleId,String rolename,String roleLevel,String zoneId,String zoneName) {
		// Both the JSON building and the submit swallow exceptions, so the only sign of failure is
		// a missing success log line.
		try {
			JSONObject jsonExData = new JSONObject();
			jsonExData.put("roleId", roleId);
			jsonExData.put("roleName", rolename);
			jsonExData.put("roleLevel", roleLevel);
			jsonExData.put("zoneId", zoneId);
			jsonExData.put("zoneName", zoneName);
			try {
				UCGameSDK.defaultSDK().submitExtendData("loginGameRole",jsonExData);
				android.util.Log.e("UCGameSDK", "提交游戏扩展数据功能调用成功");
			} catch (Exception e) {
				// 异常处理
			}
		} catch (Exception e) {

		}
	}
	
	private String verifyGameUser(String username, String password) {
		String sid = "";
		if(username.equals(password)) {
			sid = "SID_PLACEHOLDER";
		}else {
			sid = "";
		}
		return sid;
	}

	/**
	 * 注销账号
	 */
	public void ucSdkLogout() {
		try {
			UCGameSDK.defaultSDK().logout();
		} catch (UCCallbackListenerNullException e) {
			// 异常处理
		}
	}
	
	/**
	 * 充值
	 */
	public void ucSdkPay(String id,String name,String orderId,String money) {
		// Saved before pay so that payResultListener can report them when the asynchronous result
		// arrives.
		this.orderId = orderId;
		this.gold = money;
		PaymentInfo pInfo = new PaymentInfo();
		// 透传信息，充值成功后原样返回
		pInfo.setCustomInfo("UCorder");
		pInfo.setServerId(UCSdkConfig.serverId);
		// 当前用户角色id,全数字（必传）
		pInfo.setRoleId(id);
		// 当前用户角色名称,non-null（必传）
		pInfo.setRoleName(name);
		// 当前用户角色等级,全数字（必传）
		pInfo.setGrade("12");
		// 开发者充值回调地址（可不传）
		pInfo.setNotifyUrl(UCSdkConfig.callBackUrl);
		// 充值金额，单位 元（可不传，不传就进入SDK充值中心）
		float amount = Float.parseFloat(money);
		// Float.parseFloat throws NumberFormatException on a non-numeric money string, for example
		// "6元". That exception is not caught here, so pay never starts, although orderId and gold
		// were already overwritten.
		pInfo.setAmount(amount);

		try {
			// 开始充值
			UCGameSDK.defaultSDK().pay(me.getApplicationContext(),pInfo,
					payResultListener);
		} catch (UCCallbackListenerNullException e) {
			// 异常处理
		}
	}
	
	/**
	 * 手机游戏实现浮点按钮功能
	 */
	public void ucSdkCreateFloatButton() {
		// SDK callbacks may arrive off the UI thread, so float button calls are posted to it.
		me.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					UCGameSDK.defaultSDK().createFloatButton(UCSdk.me,
							new UCCallbackListener<String>() {
						
						@Override
						public void callback(int statuscode, String data) {
							Log.d("SelectServerActivity`floatButton Callback",
									"statusCode == " + statuscode + "  data == " + data);
						}
					});
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				} catch (UCFloatButtonCreateException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 显示浮点按钮 x 浮点按钮x轴位置 y 浮点按钮y轴位置 boolean 是否启用移动贴边
	 */
	public void ucSdkShowFloatButton() {
		me.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Places the button at x 100.0 and y 50.0, with edge snapping enabled.
					UCGameSDK.defaultSDK().showFloatButton(UCSdk.me, 100.0, 50.0, true);
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 销毁浮点按钮
	 */
	public void ucSdkDestoryFloatButton() {
		me.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				UCGameSDK.defaultSDK().destoryFloatButton(UCSdk.me);
			}
		});
		
	}
	
	private void sendInitResult(int result) {
		
		Message message = new Message();
		message.what = result;
		ZZangGu.ucHandler.sendMessage(message);
	}
	
	/**
	 * Static so that the login worker thread can call it. The bundle is always attached and holds
	 * the keys id, name and userId only when ucUserInfo is non-null.
	 */
	public static void sendResult(int result,UcUserInfo ucUserInfo) {
		
		Message message = new Message();
		message.what = result;
		final Bundle bundle = new Bundle();
		if (ucUserInfo != null) {
			bundle.putString("id", ucUserInfo.getId());
			bundle.putString("name", ucUserInfo.getName());
		    bundle.putString("userId", ucUserInfo.getUserId());
		    Log.d(TAG, "userId = " + ucUserInfo.getUserId());
		}
		message.setData(bundle);
		ZZangGu.ucHandler.sendMessage(message);
	}
}
