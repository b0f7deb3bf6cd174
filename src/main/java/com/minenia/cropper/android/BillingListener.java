/*
 * Passes billing callbacks on to the MainActivity it holds. Each status callback gets one boolean
 * for MainActivity.premiumKey from billingProcessor and gives that same value to adState.update
 * and then to updateAdVisibility. A purchase of the premium product forces both to true. A billing
 * error shows a toast and reapplies the stored adEnabled flag.
 */
package com.minenia.cropper.android;

import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.common.android.util.Logger;

class BillingListener implements BillingProcessor.IBillingHandler {
	final MainActivity activity;

	BillingListener(MainActivity listener)
	{
		activity = listener;
	}

	@Override
	public void b() {
		// b() also sets removeAdAvailable before doing the same update that a() does.
		activity.removeAdAvailable = true;
		final boolean purchased = activity.billingProcessor.a(MainActivity.premiumKey);
		activity.adState.update(purchased);
		activity.updateAdVisibility(purchased);
	}
	@Override
	public void a() {
		final boolean purchased = activity.billingProcessor.a(MainActivity.premiumKey);
		activity.adState.update(purchased);
		activity.updateAdVisibility(purchased);
	}

	@Override
	public void onProductPurchased(String productId, TransactionDetails details) {
		// A purchase of any other product id leaves the ad state alone, and a null productId would
		// throw here.
		if(productId.equals(MainActivity.premiumKey)) {
			activity.adState.update(true);
			activity.updateAdVisibility(true);
		}
	}

	@Override
	public void onBillingError(int errorCode, Throwable error) {
		Logger.debug("onBillingError", errorCode);
		final Toast toast = Toast.makeText(activity.getApplicationContext(), R.string.BILLING_ERROR, Toast.LENGTH_LONG);
		toast.show();
		// Visibility comes back from the stored adEnabled flag, not from a new query to
		// billingProcessor.
		activity.updateAdVisibility(activity.adState.adEnabled);
	}
}
