/*
 * Stand-in for the free edition's ad services (the banner, interstitials and AdColony reward videos),
 * which are not rebuilt here: an empty banner view, and interstitial and video requests that are
 * counted and answered with no ad, so no reward follows.
 */
package com.calreza.CatBasket.android;

import android.content.Context;
import android.view.View;

public class Ads {
	public final View banner;
	public int interstitialRequests, videoRequests, doublerVideoRequests;

	public Ads(Context context) {
		banner = new View(context);
	}

	public void requestInterstitial() {
		interstitialRequests++;
	}

	public void requestVideo(boolean doubler) {
		if (doubler)
			doublerVideoRequests++;
		else
			videoRequests++;
	}
}
