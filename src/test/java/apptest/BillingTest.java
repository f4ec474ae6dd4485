/*
 * Drives ZZangGu's billing under Robolectric, with BillingStandIn bound as the billing service,
 * and checks the native calls that ShadowZZangGu records. Each test clears the recorded calls and
 * launches the activity with or without the service registered. For purchases, a test replays the
 * purchase screen: it sends the last intent sender request and feeds the activity that started
 * back in as the result. owned() asks BillingStandIn directly what is still held after
 * consumption.
 */
package apptest;

import static apptest.ShadowZZangGu.calls;
import static apptest.ShadowZZangGu.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.android.vending.billing.BillingStandIn;
import com.tencent.tmgp.lbxxttxs.ZZangGu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;

/** Jobs 8 and 9: jewel purchases and owned jewels, through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowZZangGu.class)
public class BillingTest {
	private static final String JEWEL = "com.edubox.rf.zgmini.jewel";
	private final Application app = RuntimeEnvironment.getApplication();
	private BillingStandIn billing;
	private ZZangGu game;

	@Before
	public void registerBilling() {
		billing = new BillingStandIn(app);
		// calls is static, so earlier tests' lines would remain unless it is cleared here.
		calls.clear();
	}

	private void launch(boolean withBilling) throws Exception {
		if (withBilling) {
			// Both steps are needed: IabHelper.startSetup first checks that the bind intent
			// resolves, and then bindService must connect to billing.
			Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND")
					.setPackage("com.android.vending");
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, new ResolveInfo());
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
					new ComponentName("com.android.vending", "Billing"), billing);
		}
		game = Robolectric.buildActivity(ZZangGu.class).setup().get();
		if (withBilling) {
			// Setup and the first query finish asynchronously, so this waits until
			// cppCheckingItemListGet has been recorded.
			waitFor(() -> calls.contains("cppCheckingItemListGet"));
		}
	}

	/** Buys jewel 3 and hands the purchase screen's answer back with resultCode. */
	private Intent buyJewel3(int resultCode) {
		game.purchaseItem3("3");
		// Runs the posted main-thread work, so the purchase request exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		IntentSenderRequest request = shadowOf(game).getLastIntentSenderRequest();
		// send() starts the purchase screen's activity, and that intent carries the answer extras
		// passed back as the result.
		request.send();
		Intent answer = shadowOf(app).getNextStartedActivity();
		shadowOf(game).callOnActivityResult(request.requestCode, resultCode, answer);
		return answer;
	}

	private int owned() {
		// Returns the size of the list BillingStandIn still holds under INAPP_PURCHASE_ITEM_LIST;
		// 0 after a purchase means the jewel was consumed.
		return billing.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").size();
	}

	@Test
	public void boughtJewelIsConsumedAndHandedToNative() throws Exception {
		billing.markBought(JEWEL + 3);
		launch(true);
		Intent answer = buyJewel3(Activity.RESULT_OK);
		String receipt = answer.getStringExtra("INAPP_PURCHASE_DATA");
		// Two calls are expected: cppCheckingItemListGet at start, then cppProcessForItem3 with
		// the receipt and signature.
		waitFor(() -> calls.size() == 2);
		assertEquals("cppProcessForItem3 " + receipt + " " + answer.getStringExtra("INAPP_DATA_SIGNATURE"),
				calls.get(1));
		assertTrue(receipt.contains("\"productId\":\"" + JEWEL + 3 + "\""));
		assertEquals(0, owned());
	}

	@Test
	public void cancelledPurchaseClearsThePending() throws Exception {
		launch(true);
		assertEquals("[cppCheckingItemListGet]", calls.toString());
		buyJewel3(Activity.RESULT_CANCELED);
		assertEquals("[cppCheckingItemListGet, cppSetPendingtoFalse]", calls.toString());
	}

	@Test
	public void purchaseWithoutBillingServiceClearsThePending() throws Exception {
		launch(false);
		game.purchaseItem3("3");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[cppSetPendingtoFalse]", calls.toString());
	}

	@Test
	public void ownedJewelsAreConsumedAtStart() throws Exception {
		billing.markOwned(JEWEL + 1);
		billing.markOwned(JEWEL + 5);
		launch(true);
		// Three calls are expected: the start call plus one per owned jewel. The order of the two
		// jewels is not checked.
		waitFor(() -> calls.size() == 3);
		assertEquals("cppCheckingItemListGet", calls.get(0));
		for (String item : new String[] {"cppProcessForItem1 {", "cppProcessForItem5 {"}) {
			assertTrue(calls.stream().anyMatch(call -> call.startsWith(item)));
		}
		assertEquals(0, owned());
	}

	@Test
	public void wrapperValueOutsideOneToSixStartsNoPurchase() throws Exception {
		launch(true);
		game.handleWrapper(7);
		// Value 7 makes no intent sender request and no native call.
		assertNull(shadowOf(game).getLastIntentSenderRequest());
		assertEquals("[cppCheckingItemListGet]", calls.toString());
	}
}
