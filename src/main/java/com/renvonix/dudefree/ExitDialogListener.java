package com.renvonix.dudefree;

import android.content.DialogInterface;

/**
 * Button handler that dismisses its dialog and then finishes the DudeActivity. It is used for the
 * audio error dialog.
 */
class ExitDialogListener implements android.content.DialogInterface.OnClickListener {
   final DudeActivity activity;

   ExitDialogListener(DudeActivity activity) {
      this.activity = activity;
   }

   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.activity.finish();
   }
}
