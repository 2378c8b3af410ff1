/*
 * Click handler that closes the dialog, clears the activity's dialogPending flag and calls
 * createRecord on the audio engine.
 */
package com.renvonix.dudefree;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final DudeActivity activity;

    DismissDialogListener(DudeActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.dialogPending = false;
        this.activity.audioEngine.createRecord();
    }
}
