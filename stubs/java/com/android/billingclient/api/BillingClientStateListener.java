// Stand-in for Google Play Billing (see README).
package com.android.billingclient.api;

public interface BillingClientStateListener {
	void onBillingSetupFinished(int billingResponseCode);

	void onBillingServiceDisconnected();
}
