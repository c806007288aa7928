// Stand-in for Google Play Billing's Purchase (see README): the purchase's JSON and signature.
package com.android.billingclient.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private final String originalJson;
	private final String signature;
	private final JSONObject json;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		this.json = new JSONObject(jsonPurchaseInfo);
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	public String getOrderId() {
		return json.optString("orderId");
	}

	public String getPackageName() {
		return json.optString("packageName");
	}

	public long getPurchaseTime() {
		return json.optLong("purchaseTime");
	}

	public String getPurchaseToken() {
		return json.optString("purchaseToken");
	}

	public String getSku() {
		return json.optString("productId");
	}

	/**
	 * This stub carries only the list; the library's PurchasesResult also carries a response code.
	 */
	public static class PurchasesResult {
		private final List<Purchase> purchasesList;

		PurchasesResult(List<Purchase> purchasesList) {
			this.purchasesList = purchasesList;
		}

		public List<Purchase> getPurchasesList() {
			return purchasesList;
		}
	}
}
