// Stand-in for Google Play Billing (see README): no store is reached. A flow answers unpaid
// (USER_CANCELED) unless a test has set testPay; then the sku is bought and stays owned until consumed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {

	public @interface BillingResponseCode {
		int OK = 0;
		int USER_CANCELED = 1;
		int ERROR = 6;
		int ITEM_NOT_OWNED = 8;
	}

	public @interface SkuType {
		String INAPP = "inapp";
	}

	/** Set only by a test's own call: the next flows are paid. */
	public static boolean testPay;

	/** Purchases owned and not consumed yet, kept like the store keeps them. */
	public static final List<Purchase> ownedPurchases = Collections.synchronizedList(new ArrayList<Purchase>());

	private final PurchasesUpdatedListener listener;

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public void startConnection(BillingClientStateListener stateListener) {
		// Setup finishes at once on the calling thread with OK, unlike Play Billing, which
		// connects to the store asynchronously.
		stateListener.onBillingSetupFinished(BillingResponseCode.OK);
	}

	public Purchase.PurchasesResult queryPurchases(String skuType) {
		return new Purchase.PurchasesResult(new ArrayList<Purchase>(ownedPurchases));
	}

	public int launchBillingFlow(Activity activity, BillingFlowParams params) {
		if (!testPay) {
			listener.onPurchasesUpdated(BillingResponseCode.USER_CANCELED, null);
			return BillingResponseCode.OK;
		}
		long time = System.currentTimeMillis();
		try {
			JSONObject json = new JSONObject();
			json.put("orderId", "GPA." + time);
			json.put("packageName", activity.getPackageName());
			json.put("productId", params.getSku());
			json.put("purchaseTime", time);
			json.put("purchaseToken", params.getSku() + "." + time);
			Purchase purchase = new Purchase(json.toString(), "");
			ownedPurchases.add(purchase);
			listener.onPurchasesUpdated(BillingResponseCode.OK, Collections.singletonList(purchase));
			return BillingResponseCode.OK;
		} catch (JSONException e) {
			listener.onPurchasesUpdated(BillingResponseCode.ERROR, null);
			return BillingResponseCode.ERROR;
		}
	}

	public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
		int code = BillingResponseCode.ITEM_NOT_OWNED;
		synchronized (ownedPurchases) {
			for (Purchase purchase : ownedPurchases) {
				if (purchase.getPurchaseToken().equals(purchaseToken)) {
					ownedPurchases.remove(purchase);
					code = BillingResponseCode.OK;
					break;
				}
			}
		}
		// The listener runs before consumeAsync returns.
		consumeListener.onConsumeResponse(code, purchaseToken);
	}

	public static class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}
}
