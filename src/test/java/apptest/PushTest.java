/*
 * Tests the push schedule that savePrefs writes to the "pref" preferences, the TimerService that
 * reads it, server pushes from a local GameServer, the boot receiver and the Popup activity.
 * Rather than wait for the timer, tick() invokes TimerService's private getMessage and runs the
 * main looper. Time moves through ShadowSystemClock. texts() collects each notification's text and
 * asserts that each title equals the expected game title.
 */
package apptest;

import static apptest.ShadowZZangGu.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.quarara.zzanggu.skylink.TimerService;
import com.sun.net.httpserver.HttpServer;
import com.tencent.tmgp.lbxxttxs.Popup;
import com.tencent.tmgp.lbxxttxs.ZZangGu;
import com.zenvarel.lbxxttxs.uc.R;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

/** Jobs 14 to 17: the push schedule, the timer service, server push, boot receiver and popup. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
	private final SharedPreferences prefs = app.getSharedPreferences("pref", 0);
	private ServiceController<TimerService> service;

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
	}

	private long now() {
		// Seconds, the unit that ZGQuitTime is compared against here.
		return ShadowSystem.currentTimeMillis() / 1000;
	}

	/** One timer tick's work, run on this thread. */
	private void tick() throws Exception {
		Method getMessage = TimerService.class.getDeclaredMethod("getMessage");
		getMessage.setAccessible(true);
		getMessage.invoke(service.get());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (Notification n : shadowOf(notifications).getAllNotifications()) {
			assertEquals("蜡笔小新天天向上", n.extras.getString(Notification.EXTRA_TITLE));
			texts.add(n.extras.getString(Notification.EXTRA_TEXT));
		}
		return texts;
	}

	@Test
	public void savePrefsWritesTheSchedule() {
		ZZangGu game = Robolectric.buildActivity(ZZangGu.class).setup().get();
		// Mode C writes nothing at all, leaving the preferences empty.
		game.savePrefs("C", "60", "7");
		assertTrue(prefs.getAll().isEmpty());
		game.savePrefs("A", "60", "7");
		// Mode A ignores the seconds argument: 60 still gives now() - 1, and ZGChocoMaxShowed
		// becomes true.
		assertEquals(String.valueOf(now() - 1), prefs.getString("ZGQuitTime", null));
		assertEquals("7", prefs.getString("ZGPlayerIndex", null));
		assertTrue(prefs.getBoolean("ZGChocoMaxShowed", false));
		game.savePrefs("B", "3600", "8");
		// Mode B adds the seconds, so 3600 gives now() + 3600. It also clears ZGChocoMaxShowed and
		// each of the 1, 3, 5 and 7 day flags.
		assertEquals(String.valueOf(now() + 3600), prefs.getString("ZGQuitTime", null));
		assertEquals("8", prefs.getString("ZGPlayerIndex", null));
		assertFalse(prefs.getBoolean("ZGChocoMaxShowed", true));
		for (String day : new String[] {"1", "3", "5", "7"}) {
			assertFalse(prefs.getBoolean("ZGQuitTime" + day + "day", true));
		}
	}

	@Test
	public void localPushesComeInOrderOnlyWhileTheGameIsAway() throws Exception {
		Robolectric.buildActivity(ZZangGu.class).setup().get().savePrefs("B", "60", "7");
		service = Robolectric.buildService(TimerService.class).create();
		// The quit time is 60 s ahead, so the first tick posts nothing.
		tick();
		assertTrue(texts().isEmpty());

		ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
		// After 61 s the scheduled mTimerTask is run directly, and its first notification is
		// awaited with waitFor.
		Field task = TimerService.class.getDeclaredField("mTimerTask");
		task.setAccessible(true);
		((TimerTask) task.get(service.get())).run();
		waitFor(() -> texts().size() == 1);
		// A further tick does not repeat it: there is still one notification.
		tick();
		assertEquals(1, texts().size());

		// Eight days on, five ticks add the four later texts in this order and nothing more.
		ShadowSystemClock.advanceBy(Duration.ofDays(8));
		for (int i = 0; i < 5; i++) {
			tick();
		}
		assertEquals(List.of("你回来了~来和我一起玩吧！", "露屁屁外星人邀你一起拯救春日部~", "小白寂寞了,快回来陪陪它吧!",
				"快回来活动一下手指吧！"), texts().subList(1, 5));
		assertEquals(5, texts().size());

		// The 7-day flag is re-armed and ZZangGu is made the top task, so a tick while the game is
		// in front must post nothing.
		prefs.edit().putBoolean("ZGQuitTime7day", false).commit();
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, ZZangGu.class);
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));
		tick();
		assertEquals(5, texts().size());
	}

	@Test
	public void serverPushOnTheSixtiethTick() throws Exception {
		// Runs a real HTTP server on GameServer.port() that serves GameServer.DATA for
		// TimerService to fetch.
		HttpServer server = GameServer.start(GameServer.port(), GameServer.DATA);
		try {
			Robolectric.buildActivity(ZZangGu.class).setup().get().savePrefs("A", "0", "7");
			service = Robolectric.buildService(TimerService.class).create();
			// 59 ticks bring nothing from the server. Only the sixtieth fetches it, after which
			// the two server texts are the only notifications, in order.
			for (int i = 0; i < 59; i++) {
				tick();
			}
			tick();
			waitFor(() -> texts().size() == 2);
			assertEquals(List.of("Your energy is full again!", "A new stage is open."), texts());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void bootBroadcastStartsTheTimerService() {
		// The boot broadcast must start TimerService once the main looper has run.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(new ComponentName(app, TimerService.class),
				shadowOf(app).getNextStartedService().getComponent());
	}

	@Test
	public void popupShowsThePushAndItsButtonsCancelIt() {
		Intent push = new Intent(app, Popup.class).putExtra("title", "Title").putExtra("message", "Hello")
				.putExtra("push_num", 5);
		// For each button, notification 5 (the push_num extra) is posted first. The click must
		// then finish the popup and cancel that notification.
		for (int button : new int[] {R.id.btn_close, R.id.btn_togame}) {
			notifications.notify(5, new Notification());
			Activity popup = Robolectric.buildActivity(Popup.class, push).setup().get();
			assertEquals("Title", ((TextView) popup.findViewById(R.id.txtTitle)).getText().toString());
			assertEquals("Hello", ((TextView) popup.findViewById(R.id.txtContent)).getText().toString());
			popup.findViewById(button).performClick();
			assertTrue(popup.isFinishing());
			assertEquals(0, shadowOf(notifications).size());
		}
		// After both clicks, the first activity started is ZZangGu.
		assertEquals(new ComponentName(app, ZZangGu.class),
				shadowOf(app).getNextStartedActivity().getComponent());
	}
}
