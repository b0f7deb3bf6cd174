// Stand-in for the in-app billing library's com.anjlab.android.iab.v3.TransactionDetails.
package com.anjlab.android.iab.v3;

/**
 * The details of a purchase: its product id.
 */
public class TransactionDetails {
	public final String productId;

	public TransactionDetails(String productId) {
		this.productId = productId;
	}
}
