/*
 * Dialog holding two seek bars with range 0 to 100 and a BACK button. Only the second bar has an
 * effect: every progress change becomes the activity's volume boost, which the audio engine
 * applies. The bar starts at the engine's current boost. The firstTime flag only reveals an extra
 * text view.
 */
package com.renvonix.dudefree;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

public class OptionsDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {
   DudeActivity activity;
   boolean firstTime;
   SeekBar firstSeekBar;
   SeekBar secondSeekBar;

   public OptionsDialog(DudeActivity activity, boolean firstTime) {
      super(activity);
      this.activity = activity;
      this.firstTime = firstTime;
   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Window window = this.getWindow();
      this.setContentView(R.layout.soundlayout);
      // A fully transparent background behind the layout.
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      // Lets the volume keys change the music stream while the dialog has focus, as the activity
      // does.
      this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
      TextView firstTimeText = (TextView)this.findViewById(R.id.firsttime);
      if(this.firstTime) {
         firstTimeText.setVisibility(View.VISIBLE);
      }

      this.firstSeekBar = (SeekBar)this.findViewById(R.id.seek);
      this.firstSeekBar.setOnSeekBarChangeListener(this);
      this.firstSeekBar.setMax(100);
      this.secondSeekBar = (SeekBar)this.findViewById(R.id.seek2);
      this.secondSeekBar.setOnSeekBarChangeListener(this);
      this.secondSeekBar.setMax(100);
      // Because the listener is already attached, this call also reaches onProgressChanged and
      // re-applies the same boost.
      this.secondSeekBar.setProgress(this.activity.getVolumeBoost());
      Button okButton = (Button)this.findViewById(R.id.options_ok);
      okButton.setText("BACK");
      okButton.setOnClickListener(new DismissListener(this));
   }

   /**
    * Pressing the menu key while the dialog is showing closes it. Returning false shows no menu.
    */
   public boolean onCreateOptionsMenu(Menu menu) {
      if(this.isShowing()) {
         this.dismiss();
      }

      return false;
   }

   /**
    * fromUser is ignored, so changes made by code also set the boost. Changes on the first bar are
    * ignored.
    */
   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      if(seekBar == this.secondSeekBar) {
         this.activity.setVolumeBoost(progress);
      }

   }

   public void onStartTrackingTouch(SeekBar seekBar) {
   }

   public void onStopTrackingTouch(SeekBar seekBar) {
   }
}
