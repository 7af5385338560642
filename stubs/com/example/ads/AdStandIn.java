package com.example.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the ad network behind PetActivity's ad hooks. The game's code names no network, so
 * this gives a plain placeholder banner and has no interstitial or video ad to show, unless a
 * test's own call to provide() puts one there.
 */
public class AdStandIn {

	private static int interstitials = 0, videos = 0;

	/** Test hook: makes that many interstitial and video ads available. */
	public static synchronized void provide(int interstitialAds, int videoAds) {
		interstitials = interstitialAds;
		videos = videoAds;
	}

	/** A placeholder banner: a solid bar that says "Ad". */
	public static View createBanner(Context context) {
		TextView banner = new TextView(context);
		banner.setText("Ad");
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.BLACK);
		banner.setBackgroundColor(Color.rgb(255, 214, 92));
		banner.setMinHeight(50);
		return banner;
	}

	/** Shows an interstitial if one is available; returns whether it did. */
	public static synchronized boolean showInterstitial() {
		if (interstitials <= 0)
			return false;
		interstitials--;
		return true;
	}

	public static synchronized boolean isVideoAvailable() {
		return videos > 0;
	}

	/** Plays a video to its end if one is available; returns whether it did. */
	public static synchronized boolean playVideo() {
		if (videos <= 0)
			return false;
		videos--;
		return true;
	}
}
