// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest; carries nothing.
package com.google.android.gms.ads;

/**
 * An ad request for AdView.loadAd.
 */
public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
