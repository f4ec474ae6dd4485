/*
 * Stand-in for the UC game SDK (not the SDK): sign-in, logout, exit, payment, role data and the
 * float button, with no windows. The signed-in account's sid comes from the system property
 * "ucsdk.sid"; without it the login window is closed unsigned. Payment answers unpaid unless a
 * test's own call sets the next answer.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONObject;

public class UCGameSDK {
	public static final String SID_PROPERTY = "ucsdk.sid";
	public static final int SUCCESS = 0;
	public static final int PAY_FAILED = -1;
	public static final int PAY_SCREEN_LEFT = -500;
	public static final int LOGIN_WINDOW_CLOSED = -600;
	public static final int EXIT_CONFIRMED = -702;
	public static final int EXIT_CANCELLED = -703;

	private static final UCGameSDK SDK = new UCGameSDK();

	private UCCallbackListener<String> logoutListener;
	private UCCallbackListener<String> floatButtonListener;
	private String sid;
	private int nextPayCode = PAY_FAILED;
	private int nextExitCode = EXIT_CONFIRMED;
	private int orders;
	private JSONObject extendData;
	private boolean floatButtonShown;

	public static UCGameSDK defaultSDK() {
		return SDK;
	}

	private static void check(UCCallbackListener<?> listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		logoutListener = listener;
	}

	public void setOrientation(UCOrientation orientation) {
	}

	public void setLoginUISwitch(UCLoginFaceType faceType) {
	}

	public void initSDK(Context context, UCLogLevel logLevel, boolean debugMode,
			GameParamInfo gameParamInfo, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		listener.callback(SUCCESS, "init success");
	}

	public void login(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		sid = System.getProperty(SID_PROPERTY);
		if (sid == null) {
			listener.callback(LOGIN_WINDOW_CLOSED, "login window closed");
		} else {
			listener.callback(SUCCESS, "login success");
		}
	}

	/** The game's own accounts are not offered here: the UC account signs in as above. */
	public void login(Activity activity, UCCallbackListener<String> listener,
			IGameUserLogin gameUserLogin, String gameAccountTitle)
			throws UCCallbackListenerNullException {
		login(activity, listener);
	}

	public String getSid() {
		return sid;
	}

	public void logout() throws UCCallbackListenerNullException {
		check(logoutListener);
		sid = null;
		logoutListener.callback(SUCCESS, "logout");
	}

	public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
		int code = nextExitCode;
		nextExitCode = EXIT_CONFIRMED;
		listener.callback(code, code == EXIT_CONFIRMED ? "exit" : "stay");
	}

	/** A test's own call: the next exit dialog answers code. */
	public void answerNextExit(int code) {
		nextExitCode = code;
	}

	public void pay(Context context, PaymentInfo paymentInfo,
			UCCallbackListener<OrderInfo> listener) throws UCCallbackListenerNullException {
		check(listener);
		int code = nextPayCode;
		nextPayCode = PAY_FAILED;
		listener.callback(code, code == SUCCESS ? new OrderInfo("UC" + ++orders, paymentInfo) : null);
	}

	/** A test's own call: the next payment answers code, SUCCESS for paid. */
	public void answerNextPay(int code) {
		nextPayCode = code;
	}

	public void submitExtendData(String type, JSONObject data) {
		extendData = data;
	}

	public JSONObject getExtendData() {
		return extendData;
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		check(listener);
		if (activity == null) {
			throw new UCFloatButtonCreateException();
		}
		floatButtonListener = listener;
	}

	public void showFloatButton(Activity activity, double x, double y, boolean dock)
			throws UCCallbackListenerNullException {
		check(floatButtonListener);
		floatButtonShown = true;
	}

	public void destoryFloatButton(Activity activity) {
		floatButtonListener = null;
		floatButtonShown = false;
	}

	public boolean isFloatButtonShown() {
		return floatButtonShown;
	}
}
