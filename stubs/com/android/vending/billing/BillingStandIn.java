/*
 * Stand-in for the Play billing service (not the service), for tests to register with Robolectric.
 * It supports API 3 "inapp" items, owns nothing and answers every purchase as cancelled, unless a
 * test's own call marks an item bought (its next purchase succeeds) or owned. The buy intent opens
 * the purchase screen's answer: a bought item's purchase JSON and its signature. Consuming removes
 * the item.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class BillingStandIn extends IInAppBillingService.Stub {
	private static final int OK = 0;
	private static final int USER_CANCELED = 1;
	private static final int BILLING_UNAVAILABLE = 3;
	private static final int ITEM_ALREADY_OWNED = 7;
	private static final int ITEM_NOT_OWNED = 8;

	private final Context context;
	private final Set<String> bought = new HashSet<String>();
	/** Owned purchases by SKU, each its purchase JSON. */
	private final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();

	public BillingStandIn(Context context) {
		this.context = context;
	}

	/** A test's own call: the next purchase of sku succeeds. */
	public synchronized void markBought(String sku) {
		bought.add(sku);
	}

	/** A test's own call: sku is owned and not yet consumed. */
	public synchronized void markOwned(String sku) throws Exception {
		owned.put(sku, purchase(sku, ""));
	}

	private JSONObject purchase(String sku, String developerPayload) throws Exception {
		return new JSONObject().put("packageName", context.getPackageName()).put("productId", sku)
				.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
				.put("developerPayload", developerPayload)
				.put("purchaseToken", UUID.randomUUID().toString());
	}

	/**
	 * Play billing signs purchase data with the app's RSA key; this gives only a base64 SHA-256
	 * digest of it.
	 */
	private static String sign(String data) {
		try {
			return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256")
					.digest(data.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku,
			String type, String developerPayload) {
		Bundle bundle = new Bundle();
		if (owned.containsKey(sku)) {
			bundle.putInt("RESPONSE_CODE", ITEM_ALREADY_OWNED);
			return bundle;
		}
		Intent answer = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (bought.remove(sku)) {
			try {
				JSONObject purchase = purchase(sku, developerPayload);
				owned.put(sku, purchase);
				answer.putExtra("RESPONSE_CODE", OK)
						.putExtra("INAPP_PURCHASE_DATA", purchase.toString())
						.putExtra("INAPP_DATA_SIGNATURE", sign(purchase.toString()));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		} else {
			answer.putExtra("RESPONSE_CODE", USER_CANCELED);
		}
		bundle.putInt("RESPONSE_CODE", OK);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, answer,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
			String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (Map.Entry<String, JSONObject> e : owned.entrySet()) {
			skus.add(e.getKey());
			data.add(e.getValue().toString());
			signatures.add(sign(e.getValue().toString()));
		}
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", OK);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return bundle;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (Map.Entry<String, JSONObject> e : owned.entrySet()) {
			if (e.getValue().optString("purchaseToken").equals(purchaseToken)) {
				owned.remove(e.getKey());
				return OK;
			}
		}
		return ITEM_NOT_OWNED;
	}
}
