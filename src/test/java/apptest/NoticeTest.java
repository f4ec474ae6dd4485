/*
 * Checks the notice dialogs opened by ZZangGu's static calls, JoonchulDAO's do-not-show
 * preference, the market intent and DebugConfig's log switch, each on a freshly launched activity.
 * Dialogs are read through ShadowDialog and their views by position: the container's first child
 * is the web view and its second is the toolbar. Stored dates are moved a month back to show that
 * a choice made on an earlier day no longer hides anything.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.huawei.gamebox.buoy.sdk.util.DebugConfig;
import com.tencent.tmgp.lbxxttxs.JoonchulDAO;
import com.tencent.tmgp.lbxxttxs.ZZangGu;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Jobs 10 to 13 and 18: notice pages, "do not show today", the market page and small calls. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ZZangGu game;

	@Before
	public void launch() throws Exception {
		// Nulls the static singletonSP field through reflection, so no cached value carries over
		// from an earlier test.
		Field cached = JoonchulDAO.class.getDeclaredField("singletonSP");
		cached.setAccessible(true);
		cached.set(null, null);
		game = Robolectric.buildActivity(ZZangGu.class).setup().get();
	}

	/** The dialog's web view and toolbar, in the order NoticeDialog adds them. */
	private static ViewGroup container(Dialog dialog) {
		return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static long monthAgo() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -1);
		return cal.getTimeInMillis();
	}

	@Test
	public void noticePageLoadsTheUrlFullScreenAndCloses() {
		// The URL contains a newline, and the assert below expects it to be stripped before
		// loading.
		ZZangGu.openURL("http://127.0.0.1/notice\n.html");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue((dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		WebView web = (WebView) container(dialog).getChildAt(0);
		assertEquals("http://127.0.0.1/notice.html", shadowOf(web).getLastLoadedUrl());
		ViewGroup toolbar = (ViewGroup) container(dialog).getChildAt(1);
		((ViewGroup) toolbar.getChildAt(0)).getChildAt(0).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void eventNoticeHiddenOnlyOnTheDayItWasTicked() throws Exception {
		ZZangGu.openURL02("http://127.0.0.1/event");
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup toolbar = (ViewGroup) container(dialog).getChildAt(1);
		// The first click ticks the box, so reopening shows no new dialog and the latest is still
		// the same one.
		toolbar.getChildAt(0).performClick();
		ZZangGu.openURL02("http://127.0.0.1/event");
		assertSame(dialog, ShadowDialog.getLatestDialog());

		// The second click unticks it, so the next open shows a new dialog.
		toolbar.getChildAt(0).performClick();
		ZZangGu.openURL02("http://127.0.0.1/event");
		assertTrue(ShadowDialog.getLatestDialog() != dialog);

		dialog = ShadowDialog.getLatestDialog();
		// Writes ZGstate as "true,<millis>" dated a month back. A tick from an earlier day does
		// not hide the dialog.
		try (FileOutputStream out = app.openFileOutput("ZGstate", 0)) {
			out.write(("true," + monthAgo()).getBytes());
		}
		ZZangGu.openURL02("http://127.0.0.1/event");
		assertTrue(ShadowDialog.getLatestDialog() != dialog);
	}

	@Test
	public void doNotShowPreferenceHoldsForTheDayItWasSet() {
		assertTrue(JoonchulDAO.openDialog(app));
		JoonchulDAO.setDoNotShowDialog(app, true);
		assertFalse(JoonchulDAO.openDialog(app));
		// Moving KEY_DATE_TIME back a month makes openDialog true again, although the flag is
		// still set.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putLong(JoonchulDAO.KEY_DATE_TIME, monthAgo()).commit();
		assertTrue(JoonchulDAO.openDialog(app));
	}

	@Test
	public void marketPageOpensTheGamesDetails() {
		// The argument is arbitrary; the expected intent opens this package's details page.
		ZZangGu.execURL("ignored");
		Intent market = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.tencent.tmgp.lbxxttxs", market.getDataString());
	}

	@Test
	public void debugLoggingSwitchAndNativeActivityLookup() throws Exception {
		// Logging starts off, so nothing is written under the tag DebugConfig_T until
		// setLog(true).
		DebugConfig.d("T", "hidden");
		assertTrue(ShadowLog.getLogsForTag("DebugConfig_T").isEmpty());
		DebugConfig.setLog(true);
		DebugConfig.e("T", "shown");
		DebugConfig.setLog(false);
		assertEquals("shown", ShadowLog.getLogsForTag("DebugConfig_T").get(0).msg);

		// The private static cppCall_logsth must return the launched activity.
		Method logsth = ZZangGu.class.getDeclaredMethod("cppCall_logsth");
		logsth.setAccessible(true);
		assertSame(game, logsth.invoke(null));
	}
}
