// Stand-in for the in-app billing library's com.anjlab.android.iab.v3.BillingProcessor (an app-store
// stand-in): answers unpaid; only a test's markPurchased marks a product bought. No store, no key.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Billing without a store: connection and history reports are posted to the main looper, a
 * purchase ends in onBillingError.
 */
public class BillingProcessor {

	public interface IBillingHandler {
		/** Billing initialised. */
		void a();

		/** Purchase history restored. */
		void b();

		void onProductPurchased(String productId, TransactionDetails details);

		void onBillingError(int errorCode, Throwable error);
	}

	private final IBillingHandler handler;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Set<String> purchased = new HashSet<String>();

	public BillingProcessor(Context context, String licenceKey, IBillingHandler handler) {
		this.handler = handler;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				BillingProcessor.this.handler.a();
				BillingProcessor.this.handler.b();
			}
		});
	}

	/** @return whether the product was bought */
	public boolean a(String productId) {
		return purchased.contains(productId);
	}

	/** Answers unpaid: posts onBillingError(1, null). */
	public boolean purchase(Activity activity, String productId) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				handler.onBillingError(1, null);
			}
		});
		return false;
	}

	public void release() {
	}

	/** For tests only: records the product as bought and tells the handler as the store would. */
	public void markPurchased(String productId) {
		purchased.add(productId);
		handler.onProductPurchased(productId, new TransactionDetails(productId));
	}
}
