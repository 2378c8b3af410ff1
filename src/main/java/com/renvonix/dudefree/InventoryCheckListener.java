/*
 * Handles the inventory query started when billing setup succeeds. On success it sets adsRemoved
 * from ownership of the ad-removal item and marks inventoryLoaded, so the dialog may offer a
 * remove-ads button, then hides ads if owned. A failed query changes nothing.
 */
package com.renvonix.dudefree;

import com.renvonix.util.ErrorInfo;
import com.renvonix.util.Inventory;
import com.renvonix.util.QueryInventoryListener;

class InventoryCheckListener implements QueryInventoryListener {
   final DudeActivity activity;

   InventoryCheckListener(DudeActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onQueryInventoryFinished(ErrorInfo result, Inventory inventory) {
      if(!result.isFailure()) {
         // Assumes the item's details are present in the inventory. The price is fetched but not
         // stored.
         inventory.getDetails("dude_ad_001").getPrice();
         this.activity.adsRemoved = inventory.hasPurchase("dude_ad_001");
         this.activity.inventoryLoaded = true;
         if(this.activity.adsRemoved) {
            this.activity.hideAds();
         }
      }

   }
}
