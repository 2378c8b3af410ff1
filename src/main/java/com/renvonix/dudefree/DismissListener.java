package com.renvonix.dudefree;

import android.view.View;

/**
 * Click handler that dismisses the OptionsDialog given to it. It is wired to that dialog's BACK
 * button.
 */
class DismissListener implements android.view.View.OnClickListener {
   final OptionsDialog dialog;

   DismissListener(OptionsDialog dialog) {
      this.dialog = dialog;
   }

   public void onClick(View view) {
      this.dialog.dismiss();
   }
}
