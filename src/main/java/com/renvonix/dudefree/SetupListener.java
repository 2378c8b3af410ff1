/*
 * Runs when billing setup ends. On success it starts the startup inventory query for the
 * ad-removal item, answered by purchaseCheckListener, and sets billingReady so later resumes ask
 * for fresh inventory. On failure no field changes.
 */
package com.renvonix.dudefree;

import java.util.ArrayList;
import java.util.List;

import com.renvonix.util.ErrorInfo;
import com.renvonix.util.SetupFinishedListener;

class SetupListener implements SetupFinishedListener {
   final DudeActivity activity;

   SetupListener(DudeActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onSetupFinished(ErrorInfo result) {
      if(result.isSuccess()) {
         List skus = new ArrayList();
         skus.add("dude_ad_001");
         this.activity.billing.queryInventoryAsync(true, skus, this.activity.purchaseCheckListener);
         // Set only after the query has been issued, so resumes that run during setup skip the
         // refresh query.
         this.activity.billingReady = true;
      }

   }
}
