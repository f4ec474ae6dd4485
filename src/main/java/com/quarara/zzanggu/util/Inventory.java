package com.quarara.zzanggu.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The purchases that the user owns, as the billing service listed them.
 */
public class Inventory {
	/**
	 * Kept in the order the service listed them. The same SKU may appear more than once.
	 */
	private final List<Purchase> mPurchases = new ArrayList<Purchase>();

	void addPurchase(Purchase purchase) {
		mPurchases.add(purchase);
	}

	/** The number of distinct SKUs held. */
	public int skuCount() {
		Set<String> skus = new HashSet<String>();
		for (Purchase p : mPurchases) {
			skus.add(p.getSku());
		}
		return skus.size();
	}

	public int purchaseCount() {
		return mPurchases.size();
	}

	public boolean hasPurchase(String sku) {
		return getPurchase(sku) != null;
	}

	/**
	 * Returns the first purchase with this SKU, or null. A null sku matches nothing.
	 */
	public Purchase getPurchase(String sku) {
		for (Purchase p : mPurchases) {
			if (p.getSku().equals(sku)) {
				return p;
			}
		}
		return null;
	}
}
