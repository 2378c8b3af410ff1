/*
 * Click handler for the buy dialog: it closes the first-time dialog and the clicked dialog, clears
 * the activity's dialogPending flag and calls createRecord on the audio engine.
 */
package com.renvonix.dudefree;

import android.content.DialogInterface;

class BuyDialogListener implements DialogInterface.OnClickListener {
    final DudeActivity activity;

    BuyDialogListener(DudeActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.dismissFirstTimeDialog();
        dialog.dismiss();
        this.activity.dialogPending = false;
        this.activity.audioEngine.createRecord();
        // The label chooses the action: the buy_button text opens the market, and any other label
        // starts the remove-ads purchase.
        if (this.activity.buyLabel.equals(this.activity.getString(R.string.buy_button))) {
            this.activity.openMarket();
        } else {
            this.activity.purchaseRemoveAds();
        }
    }
}
