package com.renvonix.dudefree;

import android.view.View;

/**
 * Click handler for the on-screen options button. It opens a fresh OptionsDialog through the
 * activity's showOptions.
 */
class OptionsClickListener implements android.view.View.OnClickListener {
   final DudeActivity activity;

   OptionsClickListener(DudeActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      this.activity.showOptions();
   }
}
