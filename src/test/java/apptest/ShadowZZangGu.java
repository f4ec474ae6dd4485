/*
 * Shadows ZZangGu's calls into the native game under Robolectric. Each shadowed method adds one
 * line to the shared static calls list and returns 0 where a value is needed. Tests read calls
 * directly, and they use waitFor to run the main looper until background billing or push work has
 * reported back.
 */
package apptest;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.tmgp.lbxxttxs.ZZangGu;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Records the activity's calls into the native game, one line each: name and arguments. */
@Implements(ZZangGu.class)
public class ShadowZZangGu extends ShadowActivity {
	public static final List<String> calls = new ArrayList<String>();

	/**
	 * Synchronized so that lines recorded from several threads are added one at a time. Parts are
	 * joined by single spaces: call("LogIn", 1, "a") adds "LogIn 1 a".
	 */
	private static synchronized void call(Object... parts) {
		StringBuilder line = new StringBuilder();
		for (Object part : parts) {
			line.append(line.length() == 0 ? "" : " ").append(part);
		}
		calls.add(line.toString());
	}

	/** Runs the main looper until done holds, as background work reports back to it. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds with 10 ms sleeps, about five seconds, before failing with the calls
		// seen so far.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out; native calls: " + calls);
	}

	@Implementation
	protected static int LogIn(int platformType, String accountId, String session, String name,
			String snsId, String nickName, String openUDID, String keyHash) {
		// Only the platform type and account id are recorded; the other arguments are dropped.
		call("LogIn", platformType, accountId);
		return 0;
	}

	@Implementation
	protected int LogOut(int logOutType) {
		call("LogOut", logOutType);
		return 0;
	}

	@Implementation
	protected int payCallBack(int callBackType, String tradeNo, String gold) {
		call("payCallBack", callBackType, tradeNo, gold);
		return 0;
	}

	@Implementation
	protected static void cppSetPendingtoFalse() {
		call("cppSetPendingtoFalse");
	}

	@Implementation
	protected static void cppCheckingItemListGet() {
		call("cppCheckingItemListGet");
	}

	@Implementation
	protected static void cppProcessForItem1(String receipt, String signature) {
		call("cppProcessForItem1", receipt, signature);
	}

	@Implementation
	protected static void cppProcessForItem3(String receipt, String signature) {
		call("cppProcessForItem3", receipt, signature);
	}

	@Implementation
	protected static void cppProcessForItem5(String receipt, String signature) {
		call("cppProcessForItem5", receipt, signature);
	}
}
