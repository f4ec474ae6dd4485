package apptest;

import static apptest.ShadowZZangGu.calls;
import static apptest.ShadowZZangGu.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.uc.gamesdk.UCGameSDK;

import com.sun.net.httpserver.HttpServer;
import com.tencent.tmgp.lbxxttxs.ZZangGu;

import gameserver.GameServer;

import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 to 7: login, logout, exit and payment through the UC SDK stand-in and game server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowZZangGu.class)
public class UcSdkTest {
	private static final UCGameSDK SDK = UCGameSDK.defaultSDK();
	private HttpServer server;
	private ZZangGu game;

	@Before
	public void setUp() throws Exception {
		// A new server per test, so a test that stops it leaves the next one unaffected.
		server = GameServer.start(GameServer.port(), GameServer.DATA);
		// The stub SDK's login reads this sid and the server looks it up in the data file; the
		// tests expect it to resolve to ucid 50001, role 1001 and name Xiaoxin.
		System.setProperty(UCGameSDK.SID_PROPERTY, "sid-standin-1001");
		calls.clear();
	}

	@After
	public void tearDown() {
		server.stop(0);
		// Without the property the stub SDK's login answers LOGIN_WINDOW_CLOSED (-600) instead of
		// signing in.
		System.clearProperty(UCGameSDK.SID_PROPERTY);
	}

	private void launch(String savedUser) {
		// Preferences are written before the activity is built so its startup reads them; a null
		// savedUser writes null for all three keys.
		ZZangGu.writeString(RuntimeEnvironment.getApplication(), "UserID", savedUser);
		ZZangGu.writeString(RuntimeEnvironment.getApplication(), "ucRoleId", savedUser == null ? null : "role-saved");
		ZZangGu.writeString(RuntimeEnvironment.getApplication(), "ucRoleName", savedUser == null ? null : "Saved");
		game = Robolectric.buildActivity(ZZangGu.class).setup().get();
	}

	@Test
	public void loginCheckLogsTheSavedUserInAgain() throws Exception {
		launch("50001");
		game.kakao_Login_CHK();
		// The role id comes straight from saved preferences and is submitted before
		// kakao_Login_CHK returns, while the native LogIn 1 arrives later, hence waitFor.
		assertEquals("role-saved", SDK.getExtendData().getString("roleId"));
		waitFor(() -> calls.contains("LogIn 1 50001"));
	}

	@Test
	public void loginCheckWithoutSavedUserTellsNativeMode0() {
		launch(null);
		game.kakao_Login_CHK();
		// With no saved user the check reports mode 0 at once and nothing else.
		assertEquals("[LogIn 0 null]", calls.toString());
	}

	@Test
	public void loginChecksTheSidWithTheServerAndSavesTheUser() throws Exception {
		launch(null);
		// The stub login succeeds with the sid, the activity sends the sid to the server, and its
		// answer (ucid 50001, id 1001, Xiaoxin) is saved, submitted as role data and reported as
		// LogIn 1.
		game.kakao_Login();
		waitFor(() -> calls.contains("LogIn 1 50001"));
		assertEquals("50001", ZZangGu.readString(game, "UserID"));
		assertEquals("1001", ZZangGu.readString(game, "ucRoleId"));
		assertEquals("Xiaoxin", ZZangGu.readString(game, "ucRoleName"));
		assertEquals("1001", SDK.getExtendData().getString("roleId"));
		assertTrue(SDK.isFloatButtonShown());
		assertEquals("50001", game.kakao_Login_Account());
	}

	/** Waits until the login result reaches the activity as a failure. */
	private static void waitForLoginFailed() throws InterruptedException {
		// Matches the exact log text under tag ZZangGu, so a change to that message breaks this
		// wait.
		waitFor(() -> ShadowLog.getLogsForTag("ZZangGu").stream().anyMatch(log -> log.msg.equals("calling UCC handler = 3")));
	}

	@Test
	public void loginFailsWithUnknownSidOrSilentServer() throws Exception {
		launch(null);
		// An unknown sid makes the server answer state code 11 with an empty id.
		System.setProperty(UCGameSDK.SID_PROPERTY, "sid-unknown");
		game.kakao_Login();
		// The server's "not logged in" state is a failed login: nothing reaches native code.
		waitForLoginFailed();
		assertTrue(calls.isEmpty());
		assertNull(ZZangGu.readString(game, "UserID"));

		// Clearing the log keeps the first failure's message from satisfying the second wait at
		// once.
		ShadowLog.clear();
		// With the server stopped the request itself fails, and that must end in the same failed
		// login.
		server.stop(0);
		game.kakao_Login();
		waitForLoginFailed();
		assertTrue(calls.isEmpty());
		assertNull(ZZangGu.readString(game, "UserID"));
	}

	@Test
	public void logoutClearsTheUserAndTheSdkNoticeLogsInAgain() {
		launch("50001");
		// The float button is created and shown first so the check below proves that logout
		// removes it.
		ZZangGu.ucSdk.ucSdkCreateFloatButton();
		ZZangGu.ucSdk.ucSdkShowFloatButton();
		game.kakao_LogOut();
		assertNull(game.kakao_Login_Account());
		assertNull(ZZangGu.readString(game, "UserID"));
		assertNull(ZZangGu.readString(game, "ucRoleId"));
		assertNull(ZZangGu.readString(game, "ucRoleName"));
		assertFalse(SDK.isFloatButtonShown());
		assertEquals("[LogOut 1]", calls.toString());

		ZZangGu.ucSdk.ucSdkCreateFloatButton();
		ZZangGu.ucSdk.ucSdkShowFloatButton();
		// The test expects the SDK's logout notice to start a new login, which the stub, with no
		// sid, answers with -600.
		System.clearProperty(UCGameSDK.SID_PROPERTY);
		ShadowLog.clear();
		ZZangGu.ucSdk.ucSdkLogout();
		assertFalse(SDK.isFloatButtonShown());
		assertTrue(ShadowLog.getLogsForTag("UCGameSDK").stream().anyMatch(log -> log.msg.contains("code=-600")));
	}

	@Test
	public void backKeyExitsOnlyWhenConfirmed() {
		launch(null);
		// The stub uses this answer once and then returns to EXIT_CONFIRMED, so the second back
		// press below confirms.
		SDK.answerNextExit(UCGameSDK.EXIT_CANCELLED);
		game.clickedKeyBack();
		// Runs the tasks posted to the main looper, where the exit answer is handled.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(game.isFinishing());

		// Turns System.exit into a SecurityException carrying its status, so the test survives the
		// call; checkPermission allows everything else, including the reset in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			game.clickedKeyBack();
			shadowOf(Looper.getMainLooper()).idle();
			fail("System.exit not called");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(game.isFinishing());
		assertFalse(SDK.isFloatButtonShown());
	}

	@Test
	public void payRequestOnlyShowsTheNotice() {
		launch("50001");
		// Cleared to show that pay reloads the role id from saved preferences.
		ZZangGu.ucRoleId = null;
		game.pay("order-1", "6", "60", "p1");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("支付功能暂未开通，请点击返回到游戏", ShadowToast.getTextOfLatestToast());
		assertEquals("role-saved", ZZangGu.ucRoleId);
		assertTrue(calls.isEmpty());
	}

	@Test
	public void ucPaymentReportsToNative() {
		launch(null);
		// The stub's default answer is PAY_FAILED, reported to native code as 0; SUCCESS gives 1
		// for order-8, and PAY_SCREEN_LEFT for order-9 reaches native code not at all.
		ZZangGu.ucSdk.ucSdkPay("1001", "Xiaoxin", "order-7", "6");
		SDK.answerNextPay(UCGameSDK.SUCCESS);
		ZZangGu.ucSdk.ucSdkPay("1001", "Xiaoxin", "order-8", "12");
		SDK.answerNextPay(UCGameSDK.PAY_SCREEN_LEFT);
		ZZangGu.ucSdk.ucSdkPay("1001", "Xiaoxin", "order-9", "6");
		assertEquals("[payCallBack 0 order-7 6, payCallBack 1 order-8 12]", calls.toString());
	}
}
