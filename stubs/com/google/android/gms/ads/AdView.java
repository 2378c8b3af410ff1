// Stand-in for the ad SDK's banner view: a plain placeholder strip that loads and shows no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
   public AdView(Context context) {
      super(context);
      setText("Ad");
      setGravity(Gravity.CENTER);
      setTextColor(Color.BLACK);
      setBackgroundColor(Color.rgb(255, 214, 0));
   }

   public void setAdSize(AdSize size) {
      float density = getResources().getDisplayMetrics().density;
      // Only the height is applied; the width is ignored, whereas the SDK sizes the banner both
      // ways.
      setMinimumHeight((int) (size.height * density));
   }

   public void setAdUnitId(String id) {
   }

   public void loadAd(AdRequest request) {
   }

   /** Nothing is loading, so there is nothing to pause. */
   public void pause() {
   }

   /** Nothing to load on resume. */
   public void resume() {
   }
}
