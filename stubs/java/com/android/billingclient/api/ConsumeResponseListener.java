// Stand-in for Google Play Billing (see README).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
	void onConsumeResponse(int responseCode, String purchaseToken);
}
