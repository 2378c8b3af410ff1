/*
 * Handles the inventory query issued on each resume once billing is ready. On success it sets
 * adsRemoved from ownership of the ad-removal item and hides ads if owned. Unlike the setup check,
 * it does not touch inventoryLoaded.
 */
package com.renvonix.dudefree;

import com.renvonix.util.ErrorInfo;
import com.renvonix.util.Inventory;
import com.renvonix.util.QueryInventoryListener;

class InventoryRefreshListener implements QueryInventoryListener {
   final DudeActivity activity;

   InventoryRefreshListener(DudeActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onQueryInventoryFinished(ErrorInfo result, Inventory inventory) {
      if(!result.isFailure()) {
         this.activity.adsRemoved = inventory.hasPurchase("dude_ad_001");
         if(this.activity.adsRemoved) {
            this.activity.hideAds();
         }
      }

   }
}
