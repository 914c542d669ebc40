/*
 * Adds a banner built for a placement to a layout, and records when an interstitial flow ended.
 */
package com.fenvirix.ShepherdsPierecipes;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.LinearLayout;

import adnetwork.BannerAdView;

/**
 * Places the ad network's banners and notes when the interstitial flow last ended.
 */
class AdManager
{
   /**
    * Holds SystemClock.elapsedRealtime from the last onInterstitialDone and is 0 until then; that
    * clock counts from boot, so changing the wall clock doesn't move it.
    */
   static long lastInterstitialDone;

   static void setupBannerAd(Activity activity, LinearLayout layout, AdConfig.Placement placement)
   {
      layout.addView(new BannerAdView(activity, placement.name()));
   }

   static void onInterstitialDone()
   {
      lastInterstitialDone = SystemClock.elapsedRealtime();
   }
}
