/*
 * Hosts the game's cocos2d-x activity and connects the game code to Android services: platform
 * login through ucSdk, in-app purchases through IabHelper, notice dialogs, store links and saved
 * preferences. The public methods hand their work to the UI thread, many through runOnUiThread or
 * one of the handlers. Results go back to native code through the declared native methods such as
 * LogIn, cppProcessForItem1 to cppProcessForItem6 and TencentGetBalanceReturn. onCreate must run
 * first: it sets the shared statics me and activity, restores the saved user id, and creates
 * ucSdk, tlhandler, handler and mHelper, which the other methods use. Login state lives in static
 * fields that are mirrored to SharedPreferences, with one preferences file per key.
 */
package com.tencent.tmgp.lbxxttxs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.quarara.zzanggu.skylink.TimerService;
import com.quarara.zzanggu.util.IabHelper;
import com.quarara.zzanggu.util.IabResult;
import com.quarara.zzanggu.util.Inventory;
import com.quarara.zzanggu.util.Purchase;
import com.zenvarel.lbxxttxs.uc.UCSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

public class ZZangGu extends Cocos2dxActivity {
	static {
		// Runs once when the class is initialized, so both libraries are loaded before any native
		// method below can be invoked; NativeRQD is loaded before cocos2dcpp.
		System.loadLibrary("NativeRQD");
		System.loadLibrary("cocos2dcpp");
	}
	/**
	 * Created in onCreate; ucHandler, MyHandler and the login methods use it directly, so they
	 * assume onCreate has already run.
	 */
	public static UCSdk ucSdk;
	/**
	 * Built in onCreate as a MyHandler; clickedKeyBack and pay post their messages to it.
	 */
	private static Handler tlhandler;
	public static final String TAG = "ZZangGu";
	private static final String LANG = "java";
	/**
	 * A null String used as the default in readString and as the value written on logout, so a
	 * missing preference and a cleared one both read back as null.
	 */
	private static final String NULL = null;

	static int COUNTRY_TYPE_KOR = 0;
	static int COUNTRY_TYPE_CHN = 1;
	/**
	 * Set to the Chinese configuration, which selects the branches taken in onCreate (timer
	 * service), execURL, kakao_Login_CHK, kakao_Login, kakao_LogOut and onNewIntent.
	 */
	static int COUNTRY_TYPE = COUNTRY_TYPE_CHN; // 0 = Korea, 1 = Chinese

	/**
	 * Read only by adCashApp; while it is false, that method only logs.
	 */
	static boolean EnableAD_adlatte = false;
	static boolean EnableAD_cauly = true;

	private static String FLURRY_KEY = "YOUR_FLURRY_KEY";
	/**
	 * Set to this activity in onCreate; static entry points such as openURL, ucHandler and
	 * tencenthandler use it, so they need onCreate to have run.
	 */
	private static Activity me = null;
	/**
	 * Starts as "NONE", but onCreate replaces it with the stored value, which is null when nothing
	 * was saved; ucHandler sets it on login and kakao_LogOut clears it.
	 */
	private static String UserID = "NONE";
	private static String CHN_PF = "NONE";
	private static String CHN_PF_KEY = "NONE";
	private static String CHN_ACCESS_TOKEN = "NONE";
	private static long CHN_ACCESS_TOKEN_EXPiRE = 0;
	private static String CHN_REFRESH_TOKEN = "NONE";
	private static long CHN_REFRESH_TOKEN_EXPiRE = 0;
	/**
	 * Mirrors UserID; kakao_Login_CHK uses whether it is null to choose between resuming an SDK
	 * login and calling QQ_Account(0).
	 */
	private static String User = null;
	/**
	 * Set in onCreate; MyHandler ignores all messages while it is null, and cppCall_logsth returns
	 * it.
	 */
	private static Object activity = null;

	/**
	 * Message codes for tlhandler, matched in MyHandler.handleMessage.
	 */
	private static final byte msg_keyback = 1;
	private static final byte msg_pay = 2;
	private static String regId = NULL;

	private static String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private static String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
	private static String WX_APP_ID = "YOUR_WX_APP_ID";
	private static String WX_APP_KEY = "YOUR_WX_APP_KEY";
	private static String OFFER_ID = "YOUR_OFFER_ID";

	private String unipay_userId = "";
	private static String unipay_userKey = "";
	private String unipay_sessionId = "";
	private String unipay_sessionType = "";
	private static String unipay_zoneId = "";
	private String unipay_saveValue = "";
	private String unipay_acctType = "";
	private static String unipay_pf = "";
	private static String unipay_pfKey = "";
	private String unipay_tokenUrl = "";
	private int unipay_resId;
	private byte[] unipay_appResData = null;
	private int unipay_retCode = -100;
	/**
	 * Parsed as JSON by Tencent_Get_Balance, where its ret field picks the branch.
	 */
	private static String Tencent_Balace_Result = "";
	/**
	 * ucHandler sets these on login; kakao_Login_CHK and MyHandler reload the role from
	 * preferences, and kakao_LogOut nulls all four role fields.
	 */
	public static String ucRoleId;
	public static String ucRoleName;
	public static String ucOrderId;
	public static String ucOrderGold;

	/**
	 * Code 1, sent by Tencent_Payment, calls DoActualPayment on the instance held in me; any other
	 * code is ignored.
	 */
	static Handler tencenthandler = new Handler() {
		public void handleMessage(Message msg) {
			Log.d("TenPay ZG", "calling handle message");
			switch (msg.what) {
			case 1:
				Log.d("TenPay ZG", "calling doActualPayment");
				((ZZangGu) me).DoActualPayment();
				break;
			}
		}
	};

	/**
	 * Created in onCreate; purchaseItem1 to purchaseItem6 post to it, and it forwards arg1 to
	 * handleWrapper.
	 */
	private static Handler handler;

	public static Handler baiduHandler;

	private native int Friend(int num_chk, String ids, String nicknames,
			String profile_image_urls);

	private native int PushMsg(String message);

	public native int payCallBack(int callBack_type, String trade_no,
			String dxpay_trade_no);

	private native int CHNPayment(int CHN_paymentType);

	private native int CHNuserinfo(String Nickname, String Openid,
			String SmallPictureUrl, String LargePictureUrl);

	private native int CHNShareResult(int CHN_shareType);

	private native int TencentGetBalanceReturn(String cppresult, long cppts,
			String cppsig);

	/**
	 * Static so that the static ucHandler can reach it through QQ_Account; see QQ_Account for how
	 * each argument is filled.
	 */
	private static native int LogIn(int platformType, String accountId, String session,
			String name, String snsId, String nickName, String openUDID,
			String keyHash);

	private native int LogOut(int logOutType);

	private native int GameOut(int gameOutType);

	private native int ChocoPresentProud(int proudType);

	private native int ChocoPresentChocoSchool(int presentType);

	private native int ChocoPresentChoco(int presentType);

	private native int SchoolInvite(int schoolInviteType);

	private native int ChocoPresentInvite(int presentType);

	private ArrayList<Map<String, String>> metaInfo;

	// IabHelper to create connection with billing server
	IabHelper mHelper;

	// Callback function after querying the items
	IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {

		// Runs after the startup inventory query from onCreate. On failure it only logs. On
		// success it calls cppCheckingItemListGet and then starts an asynchronous consume for each
		// owned jewel SKU, one through six. Each consumed purchase is granted through
		// mConsumeFinishedListener, and consuming a managed item makes it purchasable again.
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			if (result.isFailure()) {
				Log.d("IAB_ZG", "failed to query inventory:" + result);
			} else {
				Log.d("IAB_ZG", "query inventory success, sku count:"
						+ inventory.skuCount());
				Log.d("IAB_ZG", "query inventory success, pch count:"
						+ inventory.purchaseCount());

				// This runs before any consume is started here, so the native side hears of the
				// list before any cppProcessForItemN callback that these consumes can trigger.
				cppCheckingItemListGet();

				if (inventory.purchaseCount() != 0) {
					// purchase found: consume every owned jewel item
					if (inventory
							.hasPurchase("com.edubox.rf.zgmini.jewel1") == true) {
						mHelper.consumeAsync(
								inventory
										.getPurchase("com.edubox.rf.zgmini.jewel1"),
								mConsumeFinishedListener);
					}
					if (inventory
							.hasPurchase("com.edubox.rf.zgmini.jewel2") == true) {
						mHelper.consumeAsync(
								inventory
										.getPurchase("com.edubox.rf.zgmini.jewel2"),
								mConsumeFinishedListener);
					}
					if (inventory
							.hasPurchase("com.edubox.rf.zgmini.jewel3") == true) {
						mHelper.consumeAsync(
								inventory
										.getPurchase("com.edubox.rf.zgmini.jewel3"),
								mConsumeFinishedListener);
					}
					if (inventory
							.hasPurchase("com.edubox.rf.zgmini.jewel4") == true) {
						mHelper.consumeAsync(
								inventory
										.getPurchase("com.edubox.rf.zgmini.jewel4"),
								mConsumeFinishedListener);
					}
					if (inventory
							.hasPurchase("com.edubox.rf.zgmini.jewel5") == true) {
						mHelper.consumeAsync(
								inventory
										.getPurchase("com.edubox.rf.zgmini.jewel5"),
								mConsumeFinishedListener);
					}
					if (inventory
							.hasPurchase("com.edubox.rf.zgmini.jewel6") == true) {
						mHelper.consumeAsync(
								inventory
										.getPurchase("com.edubox.rf.zgmini.jewel6"),
								mConsumeFinishedListener);
					}
				}
			}
		}
	};

	// Callback after consume is finished
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

		// Grants the consumed item by passing the purchase's original JSON and signature to the
		// matching native method: jewel1 goes to cppProcessForItem1, and so on up to jewel6 and
		// cppProcessForItem6. An unknown SKU is ignored and a failed consume only logs, so native
		// code gets no callback in either case.
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// provide the product
			if (result.isSuccess()) {
				Log.d("IAB_ZG", "consume success, give item:" + purchase.getSku());

				if (purchase.getSku().equals("com.edubox.rf.zgmini.jewel1")) {

					String receipt = purchase.getOriginalJson();
					String signature = purchase.getSignature();

					cppProcessForItem1(receipt, signature);

				} else if (purchase.getSku().equals(
						"com.edubox.rf.zgmini.jewel2")) {

					String receipt = purchase.getOriginalJson();
					String signature = purchase.getSignature();

					cppProcessForItem2(receipt, signature);

				} else if (purchase.getSku().equals(
						"com.edubox.rf.zgmini.jewel3")) {
					String receipt = purchase.getOriginalJson();
					String signature = purchase.getSignature();

					cppProcessForItem3(receipt, signature);

				} else if (purchase.getSku().equals(
						"com.edubox.rf.zgmini.jewel4")) {
					String receipt = purchase.getOriginalJson();
					String signature = purchase.getSignature();

					cppProcessForItem4(receipt, signature);

				} else if (purchase.getSku().equals(
						"com.edubox.rf.zgmini.jewel5")) {

					String receipt = purchase.getOriginalJson();
					String signature = purchase.getSignature();

					cppProcessForItem5(receipt, signature);

				} else if (purchase.getSku().equals(
						"com.edubox.rf.zgmini.jewel6")) {
					String receipt = purchase.getOriginalJson();
					String signature = purchase.getSignature();

					cppProcessForItem6(receipt, signature);

				}
			} else {
				Log.d("IAB_ZG", "error on consume finished");
			}
		}
	};

	// Callback function after attemping the purchase
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Receives the purchase result once onActivityResult hands it to mHelper. A failure is
		// reported to native code through cppSetPendingtoFalse. A success for any of the six jewel
		// SKUs is consumed at once, and the item is granted later in mConsumeFinishedListener. A
		// successful purchase of any other SKU is neither consumed nor reported.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isFailure()) {
				Log.d("IAB_ZG", "Error purchasing: " + result);

				cppSetPendingtoFalse();

			} else {

				if (purchase.getSku().equals("com.edubox.rf.zgmini.jewel1")) {
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);

				} else if (purchase.getSku().equals(
						"com.edubox.rf.zgmini.jewel2")) {
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				} else if (purchase.getSku().equals(
						"com.edubox.rf.zgmini.jewel3")) {
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				} else if (purchase.getSku().equals(
						"com.edubox.rf.zgmini.jewel4")) {
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				} else if (purchase.getSku().equals(
						"com.edubox.rf.zgmini.jewel5")) {
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				} else if (purchase.getSku().equals(
						"com.edubox.rf.zgmini.jewel6")) {
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}

			}
		}
	};

	/**
	 * UCSdk.loginSuccess is the only code handled. The user id and role are kept in static fields
	 * and also persisted, so onCreate and kakao_Login_CHK can restore them on the next launch.
	 */
	public static Handler ucHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Log.d("ZZangGu", "calling UCC handler = " + msg.what);

			switch (msg.what) {
			case UCSdk.loginSuccess: {
				Bundle bundle = msg.getData();

				// Reads id, name and userId from the bundle posted with the message; a missing key
				// yields null.
				ucRoleId = bundle.getString("id");
				ucRoleName = bundle.getString("name");
				UserID = bundle.getString("userId");

				Log.v("ZZangGu", "ucHandler UserID = " + UserID);

				// Keeps User in step with UserID so that kakao_Login_CHK sees a logged-in user.
				User = UserID;

				Log.v("ZZangGu", "loginSuccess the ucRoleId = " + ucRoleId
						+ "   ucRoleName = " + ucRoleName);

				// Reports the role to the SDK with fixed extra values, then calls QQ_Account(1) to
				// pass the login on to native LogIn with mode 1.
				ucSdk.ucSdkSubmitExtendData(ucRoleId, ucRoleName, "0", "", "");
				QQ_Account(1);

				writeString(me, "UserID", UserID);
				writeString(me, "ucRoleId", ucRoleId);
				writeString(me, "ucRoleName", ucRoleName);

			}
				break;

			default:
				break;

			}

		}

	};

	/**
	 * Returns the activity stored by onCreate, or null before onCreate has run.
	 */
	private static Object cppCall_logsth() {
		Log.i("cppCall", "return activity~~~~!!!");
		return activity;
	}

	/**
	 * Order matters here. me and activity are set first because the handlers and static helpers
	 * read them, and the stored user id is restored before any login check runs. Then the SDK,
	 * both handlers and the billing helper are created. Billing setup finishes asynchronously and,
	 * on success, queries the inventory so that owned jewels are consumed and granted.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("baidu", "start call onCreate");
		me = this;
		activity = this;

		// readString returns null when no id was saved, so UserID and User can both be null after
		// this line.
		UserID = readString(this, "UserID");
		User = UserID;

		Log.v("ZZangGu", "onCreate read UserID = " + UserID + "   ucRoleId = "
				+ ucRoleId + "   ucRoleName = " + ucRoleName);

		ucSdk = new UCSdk(me);
		ucSdk.ucSdkInit();

		tlhandler = new MyHandler();

		// Created here on the UI thread, so handleWrapper and the purchase flow it launches run on
		// that thread, whichever thread called purchaseItemN.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				handleWrapper(msg.arg1);
			}
		};

		mHelper = new IabHelper(this);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d("IAB_ZG", "billing setup: " + result);
				// A failed setup only logs; no inventory query is made and nothing is reported to
				// native code.
				if (result.isSuccess()) {
					mHelper.queryInventoryAsync(mQueryFinishedListener);
				}
			}
		});

		if (COUNTRY_TYPE == COUNTRY_TYPE_CHN) {
			// The service is started only when TimerService.isServiceRun reports it is not
			// running, so repeated launches do not call startService again.
			if (!TimerService.isServiceRun(this)) {
				Log.d("TimerService", "start timer service");
				Intent s = new Intent(this, TimerService.class);
				startService(s);
			}
		}

	}

	/**
	 * Each key is stored in its own private preferences file, named after the key, under that same
	 * key; the result is null when the key is absent. Example: readString(this, "UserID") reads
	 * key UserID from the file UserID.
	 */
	public static String readString(Context context, String key) {
		return context.getSharedPreferences(key, Context.MODE_PRIVATE)
				.getString(key, NULL);
	}

	/**
	 * Writes to the same per-key file that readString reads; commit() writes synchronously, so the
	 * value is stored before the method returns.
	 */
	public static void writeString(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(key,
				Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

		// The six values are the red, green, blue, alpha, depth and stencil sizes: a 565 color
		// buffer with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		glSurfaceView.setKeepScreenOn(true);
		return glSurfaceView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		baidu_onResume();
	}

	private void baidu_onResume() {

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();

		baidu_onPause();
	}

	private void baidu_onPause() {

	}

	/**
	 * Shows url in a full-screen NoticeDialog without a title bar. The dialog is built inside
	 * runOnUiThread because views must be created on the UI thread, so callers on other threads
	 * can use this static method; me must already be set.
	 */
	public static void openURL(final String url) {
		me.runOnUiThread(new Runnable() {
			public void run() {
				Activity act = (Activity) ZZangGu.getContext();
				Dialog webviewDialog = new NoticeDialog(act,
						android.R.style.Theme_NoTitleBar_Fullscreen, url, false);
				webviewDialog.show();
			}
		});
	}

	/**
	 * Like openURL, but passes true as the dialog's last argument and shows nothing when
	 * JoonchulDAO.LoadStage returns false.
	 */
	public static void openURL02(final String url) {
		me.runOnUiThread(new Runnable() {
			public void run() {
				Activity act = (Activity) ZZangGu.getContext();
				if (JoonchulDAO.LoadStage(act) == true) {
					Dialog webviewDialog = new NoticeDialog(act,
							android.R.style.Theme_NoTitleBar_Fullscreen, url,
							true);
					webviewDialog.show();
				}
			}
		});
	}

	/**
	 * With EnableAD_adlatte at its initial false, only the "closed" log line runs.
	 */
	public static void adCashApp() {
		if (EnableAD_adlatte == true) {
			Activity context = (Activity) getContext();

			Log.i("CPE", "============== cashslide OK");

			Log.i("CPE", "============== adlatte OK");
		} else {
			Log.i("CPE", "============== adlatte ad CLOSED!");
		}
	}

	/**
	 * Opens a store details page through an ACTION_VIEW intent; the market URI starts with one
	 * package id and is replaced by this app's package id under the Chinese configuration.
	 */
	public static void execURL(String url) {

		String m_url = "market://details?id=com.quarara.zzanggu";

		if (COUNTRY_TYPE == COUNTRY_TYPE_CHN) {
			m_url = "market://details?id=com.tencent.tmgp.lbxxttxs";
		}

		Uri uri = Uri.parse(m_url);
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
		getContext().startActivity(intent);

	}

	/**
	 * Resumes a session under the Chinese configuration. With a stored user, it starts the SDK
	 * login only if initialization succeeded, then reloads the role from preferences and reports
	 * it to the SDK. With no stored user, it calls QQ_Account(0), giving native LogIn mode 0
	 * instead of the 1 that ucHandler sends. Example: on first launch nothing is saved, User is
	 * null, so LogIn(0, null, "NONE", ...) runs.
	 */
	public void kakao_Login_CHK() {

		if (COUNTRY_TYPE == COUNTRY_TYPE_CHN) {

			Log.v("ZZangGu", "User = " + User);

			if (User != null) {
				Log.v("ZZangGu", "initResult = " + UCSdk.initResult
						+ "  UCSdk.initSuccess = " + UCSdk.initSuccess);

				if (UCSdk.initResult == UCSdk.initSuccess) {
					ucSdk.ucSdkLogin();
				}

				// These values come from preferences that ucHandler writes and kakao_LogOut
				// clears, so they are null when no role was saved.
				ucRoleId = readString(this, "ucRoleId");
				ucRoleName = readString(this, "ucRoleName");

				Log.v("ZZangGu", "kakao_Login_CHK read ucRoleId = " + ucRoleId
						+ "   ucRoleName = " + ucRoleName);

				ucSdk.ucSdkSubmitExtendData(ucRoleId, ucRoleName, "0", "", "");

			} else {
				QQ_Account(0);
			}
		}
	}

	/**
	 * Arguments map by position: platformType gets mode, accountId gets UserID, session gets
	 * CHN_ACCESS_TOKEN, name gets QQ_APP_ID, snsId gets unipay_userKey, nickName gets unipay_pf,
	 * openUDID gets unipay_pfKey and keyHash gets unipay_zoneId.
	 */
	private static void QQ_Account(int mode) {
		LogIn(mode, UserID, CHN_ACCESS_TOKEN, QQ_APP_ID, unipay_userKey,
				unipay_pf, unipay_pfKey, unipay_zoneId);
	}

	/**
	 * Returns the current UserID, which is null when no login was saved or after kakao_LogOut.
	 */
	public String kakao_Login_Account() {

		Log.i("cppCall", "kakao_Login_Account()");
		return UserID;

	}

	/**
	 * Starts the SDK login on the UI thread, but only under the Chinese configuration and only
	 * when UCSdk.initResult equals UCSdk.initSuccess; otherwise nothing happens.
	 */
	public void kakao_Login() {
		me.runOnUiThread(new Runnable() {
			public void run() {
				if (COUNTRY_TYPE == COUNTRY_TYPE_CHN) {

					Log.v("ZZangGu", "initResult = " + UCSdk.initResult
							+ "  UCSdk.initSuccess = " + UCSdk.initSuccess);

					if (UCSdk.initResult == UCSdk.initSuccess) {
						ucSdk.ucSdkLogin();
					}
				}
			}
		});
	}

	public void kakao_Account() {
		me.runOnUiThread(new Runnable() {
			public void run() {

			}
		});
	}

	public void kakao_Friend() {
		me.runOnUiThread(new Runnable() {
			public void run() {

			}
		});

	}

	private void uc_LogOut() {
		ucSdk.ucSdkDestoryFloatButton();
	}

	/**
	 * Clears the login on the UI thread. The static fields are nulled and the three preference
	 * keys are written as null, so the next onCreate restores no user. Then the SDK float button
	 * is destroyed and native LogOut receives 1. Under any other country type it does nothing.
	 */
	public void kakao_LogOut() {
		Log.i("kakao_LogOut()", "Start");
		me.runOnUiThread(new Runnable() {
			public void run() {

				if (COUNTRY_TYPE == COUNTRY_TYPE_CHN) {

					User = null;
					UserID = null;
					ucRoleId = null;
					ucRoleName = null;
					writeString(me, "UserID", NULL);
					writeString(me, "ucRoleId", NULL);
					writeString(me, "ucRoleName", NULL);

					uc_LogOut();
					LogOut(1);
				}

			}
		});
	}

	public void kakao_GameOut() {
		Log.i("kakao_GameOut()", "Start");
		me.runOnUiThread(new Runnable() {
			public void run() {

			}
		});

	}

	public void kakao_Test(String text) {
		me.runOnUiThread(new Runnable() {
			public void run() {

			}
		});
	}

	/**
	 * The arguments are copied into final locals so the Runnable can capture them. On the UI
	 * thread it decodes the image and collects sender nickname, image width, height and bitmap
	 * into a map. imageFilePath must name a decodable image, because getWidth is called on the
	 * decoded bitmap directly.
	 */
	public void kakao_sendMessage_Choco(String msg_id, String nickname,
			String templateId, String imageFilePath) {

		final String message = nickname;
		final String imageFilePath2 = imageFilePath;

		me.runOnUiThread(new Runnable() {
			public void run() {
				Bitmap image = BitmapFactory.decodeFile(imageFilePath2);
				HashMap<String, Object> linkMessageMetaInfo = new HashMap<String, Object>();
				linkMessageMetaInfo.put("sender_nick", message);
				linkMessageMetaInfo.put("imageWidth", image.getWidth());
				linkMessageMetaInfo.put("imageHeight", image.getHeight());
				linkMessageMetaInfo.put("image", image);
			}
		});

	}

	/**
	 * Builds the same map as kakao_sendMessage_Choco, with school_nick added.
	 */
	public void kakao_sendMessage_Choco_School(String msg_id, String nickname,
			String school_nick, String templateId, String imageFilePath) {
		final String message = nickname;
		final String school_nickname = school_nick;
		final String imageFilePath2 = imageFilePath;

		me.runOnUiThread(new Runnable() {
			public void run() {
				Bitmap image = BitmapFactory.decodeFile(imageFilePath2);
				HashMap<String, Object> linkMessageMetaInfo = new HashMap<String, Object>();
				linkMessageMetaInfo.put("sender_nick", message);
				linkMessageMetaInfo.put("school_nick", school_nickname);
				linkMessageMetaInfo.put("imageWidth", image.getWidth());
				linkMessageMetaInfo.put("imageHeight", image.getHeight());
				linkMessageMetaInfo.put("image", image);
			}
		});

	}

	/**
	 * Builds the same map as kakao_sendMessage_Choco_School, under the same image precondition.
	 */
	public void kakao_sendMessage_School_Invite(String msg_id, String nickname,
			String school_nick, String templateId, String imageFilePath) {
		final String message = nickname;
		final String school_nickname = school_nick;
		final String imageFilePath2 = imageFilePath;

		me.runOnUiThread(new Runnable() {
			public void run() {
				Bitmap image = BitmapFactory.decodeFile(imageFilePath2);
				HashMap<String, Object> linkMessageMetaInfo = new HashMap<String, Object>();
				linkMessageMetaInfo.put("sender_nick", message);
				linkMessageMetaInfo.put("school_nick", school_nickname);
				linkMessageMetaInfo.put("imageWidth", image.getWidth());
				linkMessageMetaInfo.put("imageHeight", image.getHeight());
				linkMessageMetaInfo.put("image", image);
			}
		});

	}

	/**
	 * Builds the same map as kakao_sendMessage_Choco, with the score string added under score.
	 */
	public void kakao_sendMessage_Proud(String msg_id, String nickname,
			String score, String templateId, String imageFilePath) {
		final String message = nickname;
		final String score_s = score;
		final String imageFilePath2 = imageFilePath;

		me.runOnUiThread(new Runnable() {
			public void run() {
				Bitmap image = BitmapFactory.decodeFile(imageFilePath2);
				HashMap<String, Object> linkMessageMetaInfo = new HashMap<String, Object>();
				linkMessageMetaInfo.put("sender_nick", message);
				linkMessageMetaInfo.put("score", score_s);
				linkMessageMetaInfo.put("imageWidth", image.getWidth());
				linkMessageMetaInfo.put("imageHeight", image.getHeight());
				linkMessageMetaInfo.put("image", image);
			}
		});

	}

	/**
	 * Puts only sender_nick in the map; no image file is read.
	 */
	public void kakao_sendMessage_Invite(String msg_id, String nickname) {
		final String message = nickname;

		me.runOnUiThread(new Runnable() {
			public void run() {
				HashMap<String, Object> linkMessageMetaInfo = new HashMap<String, Object>();
				linkMessageMetaInfo.put("sender_nick", message);
			}
		});

	}

	public void kakao_Story(final String imageFilePath) {
		Log.i("kakao_Story()", imageFilePath);
		me.runOnUiThread(new Runnable() {
			public void run() {
				BitmapFactory.decodeFile(imageFilePath);

			}
		});

	}

	/**
	 * Builds the same map as kakao_sendMessage_Choco, under the same image precondition.
	 */
	public void kakao_sendMessage_Present_Alarm(String msg_id, String nickname,
			String templateId, String imageFilePath) {
		final String message = nickname;
		final String imageFilePath2 = imageFilePath;

		me.runOnUiThread(new Runnable() {
			public void run() {
				Bitmap image = BitmapFactory.decodeFile(imageFilePath2);
				HashMap<String, Object> linkMessageMetaInfo = new HashMap<String, Object>();
				linkMessageMetaInfo.put("sender_nick", message);
				linkMessageMetaInfo.put("imageWidth", image.getWidth());
				linkMessageMetaInfo.put("imageHeight", image.getHeight());
				linkMessageMetaInfo.put("image", image);
			}
		});

	}

	/**
	 * Calls native PushMsg with regId on the UI thread.
	 */
	public void Push_Msg() {
		Log.i("Push_Msg()", "Start");
		me.runOnUiThread(new Runnable() {
			public void run() {
				PushMsg(regId);
			}
		});

	}

	/**
	 * Disposes the billing helper and then nulls mHelper, so the billing listeners and
	 * handleWrapper must not be reached after the activity is destroyed.
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();

		uc_Destory();

		if (mHelper != null)
			mHelper.dispose();
		mHelper = null;

	}

	private static void uc_Destory() {

	}

	/**
	 * Messages are ignored until onCreate has set activity. The codes are msg_keyback and msg_pay,
	 * which clickedKeyBack and pay send.
	 */
	static class MyHandler extends Handler {
		public void handleMessage(android.os.Message msg) {

			if (activity != null) {

				switch (msg.what) {
				case msg_keyback:
					// The back key is handed to the SDK's exit flow.
					ucSdk.ucSdkExit();
					break;

				// No payment is made here: the handler shows a long toast, reloads the role from
				// preferences and logs it with the order id, price and gold.
				case msg_pay:
					String orderid = msg.getData().getString("orderid");
					String rmb = msg.getData().getString("rmb");
					String gold = msg.getData().getString("gold");

					Toast.makeText(me, "支付功能暂未开通，请点击返回到游戏", Toast.LENGTH_LONG)
							.show();

					ucRoleId = readString(me, "ucRoleId");
					ucRoleName = readString(me, "ucRoleName");

					Log.v("ZZangGu", "the     pay    ucRoleId  = " + ucRoleId
							+ "   ucRoleName  = " + ucRoleName + "  orderid = "
							+ orderid + "  rmb = " + rmb + "  gold = " + gold);

					break;

				}

			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d("QQ", "start call onNewIntent");
		super.onNewIntent(intent);
		if (COUNTRY_TYPE == COUNTRY_TYPE_CHN) {
			Log.d("===============", "===============onNewIntent");
		}
	}

	/**
	 * Forwards each result to the billing helper, which completes the flow started with request
	 * code 10001 in handleWrapper and then calls mPurchaseFinishedListener.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	private void exitGame() {

	}

	/**
	 * Posts msg_keyback to tlhandler rather than calling the SDK directly, so the exit runs on the
	 * thread that created tlhandler; tlhandler exists only after onCreate.
	 */
	public void clickedKeyBack() {
		Log.i("ZZangGu", "clickedKeyBack");
		final Message mg = new Message();
		Bundle bd = new Bundle();
		bd.putString("billing", "");
		mg.setData(bd);

		mg.what = msg_keyback;

		tlhandler.sendMessage(mg);
	}

	/**
	 * Packs orderid, rmb and gold into the message bundle that MyHandler reads for msg_pay.
	 */
	public void pay(String orderid, String rmb, String gold, String pid) {
		Log.i("ZZangGu", "pay");
		final Message mg = new Message();
		Bundle bd = new Bundle();
		bd.putString("orderid", orderid);
		bd.putString("rmb", rmb);
		bd.putString("gold", gold);
		mg.setData(bd);

		mg.what = msg_pay;

		tlhandler.sendMessage(mg);
	}

	private String getSDKPlatformName() {
		return "uc";
	}

	private String getPkgName() {
		return getPackageName();
	}

	/**
	 * Exceptions from the two calls, including a JSON parse error on Tencent_Balace_Result, are
	 * caught and printed, so they do not reach the caller.
	 */
	private void TencentGetBalance() {
		try {
			test(unipay_userId, CHN_ACCESS_TOKEN, unipay_userKey, QQ_APP_ID,
					unipay_pf, unipay_pfKey);
			Tencent_Get_Balance(unipay_userId, CHN_ACCESS_TOKEN,
					unipay_userKey, QQ_APP_ID, unipay_pf, unipay_pfKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void test(String openid, String openkey, String pay_token,
			String appid, String pf, String pfkey) throws Exception {
	}

	private static final String encode(String t) {
		return "";
	}

	private static final void addParam(HashMap<String, String> params,
			String key, String value) {
		params.put(key, value);
	}

	public void DoActualPayment() {

	}

	/**
	 * Static entry point that sends message 1 to tencenthandler, which then calls DoActualPayment
	 * on the activity held in me.
	 */
	public static void Tencent_Payment() {

		Log.d("TenPay ZG", "calling Tencent Payment in java");
		tencenthandler.sendEmptyMessage(1);

	}

	/**
	 * Branches on the ret field of the stored JSON. When ret is 0, it collects the request fields,
	 * with ts in whole seconds (12345 ms gives ts 12), zoneid 1 and amt taken from balance.
	 * Otherwise it passes the raw JSON, the current seconds and an empty signature to native
	 * TencentGetBalanceReturn. A missing ret or balance field throws JSONException, which
	 * TencentGetBalance catches.
	 */
	private void Tencent_Get_Balance(String openid, String openkey,
			String pay_token, String appid, String pf, String pfkey)
			throws Exception {
		JSONObject jsonObject = new JSONObject(Tencent_Balace_Result);

		if (jsonObject.getInt("ret") == 0) {
			Log.d("QQ", "QQ : Tencent_Get_Balance OK!!");

			long Time = System.currentTimeMillis() / 1000; // 精确到秒
			HashMap<String, String> params = new HashMap<String, String>();
			addParam(params, "openid", openid);
			addParam(params, "openkey", openkey);
			addParam(params, "pay_token", pay_token);
			addParam(params, "appid", appid);
			addParam(params, "ts", Time + "");
			addParam(params, "pf", pf);
			addParam(params, "pfkey", pfkey);
			addParam(params, "zoneid", "1");
			addParam(params, "amt", jsonObject.getInt("balance") + "");

		} else {
			Log.d("QQ", "QQ : Tencent_Get_Balance ERROR!!");

			long Time = System.currentTimeMillis() / 1000; // 精确到秒
			String sig2 = "";

			TencentGetBalanceReturn(Tencent_Balace_Result, Time, sig2);

		}
	}

	public void QQ_Login() {

	}

	public void QQ_Friend_Invite() {

	}

	public void QQ_Friend_Proud(final String Title, final String Summary,
			final String imageFilePath) {

	}

	public void QZone_Friend_Proud() {

	}

	private static native void cppSetPendingtoFalse();

	private static native void cppCheckingItemListGet();

	private static native void cppProcessForItem1(String receipt, String signature);

	private static native void cppProcessForItem2(String receipt, String signature);

	private static native void cppProcessForItem3(String receipt, String signature);

	private static native void cppProcessForItem4(String receipt, String signature);

	private static native void cppProcessForItem5(String receipt, String signature);

	private static native void cppProcessForItem6(String receipt, String signature);

	/**
	 * Posts arg1 1 to handler so that handleWrapper launches the jewel1 purchase on the UI thread;
	 * purchaseItem2 to purchaseItem6 do the same with arg1 2 to 6.
	 */
	public void purchaseItem1(String id) {

		Message msg = handler.obtainMessage();
		msg.arg1 = 1;

		handler.sendMessage(msg);
	}

	public void purchaseItem2(String id) {

		Message msg = handler.obtainMessage();
		msg.arg1 = 2;

		handler.sendMessage(msg);
	}

	public void purchaseItem3(String id) {

		Message msg = handler.obtainMessage();
		msg.arg1 = 3;

		handler.sendMessage(msg);
	}

	public void purchaseItem4(String id) {

		Message msg = handler.obtainMessage();
		msg.arg1 = 4;

		handler.sendMessage(msg);
	}

	public void purchaseItem5(String id) {

		Message msg = handler.obtainMessage();
		msg.arg1 = 5;

		handler.sendMessage(msg);
	}

	public void purchaseItem6(String id) {

		Message msg = handler.obtainMessage();
		msg.arg1 = 6;

		handler.sendMessage(msg);
	}

	/**
	 * Maps arg1 values 1 to 6 to the SKUs jewel1 to jewel6 and starts the purchase flow with
	 * request code 10001 and the same fixed payload string for every SKU; any other value does
	 * nothing. mHelper must still be live, so this cannot run after onDestroy.
	 */
	public void handleWrapper(int msg) {

		Activity act = (Activity) ZZangGu.getContext();

		Log.d("IAB_ZG", "start handler wrapper");

		if (msg == 1) {
			mHelper.launchPurchaseFlow(act, "com.edubox.rf.zgmini.jewel1",
					10001, mPurchaseFinishedListener,
					"dflahsdlfal;jsdfkadslkgha;sjldfaioewflk");
		} else if (msg == 2) {
			mHelper.launchPurchaseFlow(act, "com.edubox.rf.zgmini.jewel2",
					10001, mPurchaseFinishedListener,
					"dflahsdlfal;jsdfkadslkgha;sjldfaioewflk");
		} else if (msg == 3) {
			mHelper.launchPurchaseFlow(act, "com.edubox.rf.zgmini.jewel3",
					10001, mPurchaseFinishedListener,
					"dflahsdlfal;jsdfkadslkgha;sjldfaioewflk");
		} else if (msg == 4) {
			mHelper.launchPurchaseFlow(act, "com.edubox.rf.zgmini.jewel4",
					10001, mPurchaseFinishedListener,
					"dflahsdlfal;jsdfkadslkgha;sjldfaioewflk");
		} else if (msg == 5) {
			mHelper.launchPurchaseFlow(act, "com.edubox.rf.zgmini.jewel5",
					10001, mPurchaseFinishedListener,
					"dflahsdlfal;jsdfkadslkgha;sjldfaioewflk");
		} else if (msg == 6) {
			mHelper.launchPurchaseFlow(act, "com.edubox.rf.zgmini.jewel6",
					10001, mPurchaseFinishedListener,
					"dflahsdlfal;jsdfkadslkgha;sjldfaioewflk");
		}

	}

	/**
	 * Stores a quit time in whole seconds and the player index in the pref preferences file, and
	 * resets the ZGQuitTime1day to ZGQuitTime7day flags to false. For gubun A it stores one second
	 * before now and sets ZGChocoMaxShowed to true; for B it stores now plus time seconds and sets
	 * it to false. Any other gubun writes nothing. Example: now is 1000 s, so B with time 3600
	 * stores 4600 and A stores 999.
	 */
	public void savePrefs(String gubun, String time, String player_index) {
		Log.d("TimerService", "call savePrefs(java):" + gubun + "/t:" + time
				+ "/i:" + player_index);
		SharedPreferences prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		long iCurrentTime = System.currentTimeMillis() / 1000;
		if ("A".equals(gubun)) {
			long iChocoTimer = iCurrentTime - 1;
			String prefQuitTime = String.valueOf(iChocoTimer);
			editor.putString("ZGQuitTime", prefQuitTime);
			editor.putString("ZGPlayerIndex", player_index);
			editor.putBoolean("ZGChocoMaxShowed", true);
			editor.putBoolean("ZGQuitTime1day", false);
			editor.putBoolean("ZGQuitTime3day", false);
			editor.putBoolean("ZGQuitTime5day", false);
			editor.putBoolean("ZGQuitTime7day", false);

			editor.commit(); // 현재 데이터를 저장한다.
		}

		if ("B".equals(gubun)) {
			// time must parse as a long; otherwise Long.parseLong throws NumberFormatException
			// before anything is committed.
			long iChocoTimer = iCurrentTime + Long.parseLong(time);
			String prefQuitTime = String.valueOf(iChocoTimer);
			editor.putString("ZGQuitTime", prefQuitTime);
			editor.putString("ZGPlayerIndex", player_index);
			editor.putBoolean("ZGChocoMaxShowed", false);
			editor.putBoolean("ZGQuitTime1day", false);
			editor.putBoolean("ZGQuitTime3day", false);
			editor.putBoolean("ZGQuitTime5day", false);
			editor.putBoolean("ZGQuitTime7day", false);

			editor.commit(); // 현재 데이터를 저장한다.
		}
	}
}
