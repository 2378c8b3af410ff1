/*
 * Handles the end of the ad-removal purchase flow. When it succeeds for that item, adsRemoved is
 * set, hasRemovedAds is committed at once so the next resume reads true, and the ads are hidden. A
 * failure or any other item changes nothing.
 */
package com.renvonix.dudefree;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renvonix.util.ErrorInfo;
import com.renvonix.util.Purchase;
import com.renvonix.util.PurchaseFinishedListener;

class PurchaseListener implements PurchaseFinishedListener {
   final DudeActivity activity;

   PurchaseListener(DudeActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onPurchaseFinished(ErrorInfo result, Purchase purchase) {
      // The failure check comes first, so the purchase object is only touched after a successful
      // result.
      if(!result.isFailure() && purchase.getSku().equals("dude_ad_001")) {
         this.activity.adsRemoved = true;
         SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
         editor.putBoolean("hasRemovedAds", true);
         editor.commit();
         this.activity.hideAds();
      }

   }
}
