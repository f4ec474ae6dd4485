/*
 * Launches whatever activity the package's launch intent names and checks start-up. The content
 * view must be a Cocos2dxGLSurfaceView, UCSdk must be initialised, TimerService must be started,
 * and the saved UserID must come back. A second launch, with TimerService listed as running, must
 * start no new service.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;

import com.quarara.zzanggu.skylink.TimerService;
import com.tencent.tmgp.lbxxttxs.ZZangGu;
import com.zenvarel.lbxxttxs.uc.UCSdk;

import java.util.Collections;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1; also the README's start command, which launches the manifest's launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherActivityStartsTheGame() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Saved before launch, so that kakao_Login_Account can read it back.
		ZZangGu.writeString(app, "UserID", "50001");
		// Set to -1, so the later assert shows that the launch itself set initSuccess.
		UCSdk.initResult = -1;
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();

		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertEquals(UCSdk.initSuccess, UCSdk.initResult);
		assertEquals(new ComponentName(app, TimerService.class),
				shadowOf(app).getNextStartedService().getComponent());
		assertEquals("50001", ((ZZangGu) activity).kakao_Login_Account());

		// The first getNextStartedService already took the first start off the queue. With
		// TimerService now listed as running, a null here shows the second launch skipped starting
		// it.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, TimerService.class);
		shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
		Robolectric.buildActivity(ZZangGu.class).setup();
		assertNull(shadowOf(app).getNextStartedService());
	}
}
