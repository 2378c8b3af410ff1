/*
 * Robolectric checks of a plain launch: the screen, ad strip and options button appear, three WAV
 * files are copied into app storage, a sample rate is stored, and a static boost step survives
 * recreation.
 */
package com.renvonix.dudefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Speaker.class)
public class LaunchTest {
   @Test
   public void launchShowsTheScreenCopiesTheSamplesAndStoresARate() {
      ActivityController<DudeActivity> controller = Host.launch();
      DudeActivity activity = controller.get();
      // Gives work posted during launch 100 ms of looper time before the checks.
      Host.idle(100);

      assertNotNull(activity.findViewById(R.id.myview));
      assertEquals(View.VISIBLE, activity.findViewById(R.id.optionsbutton).getVisibility());
      View ad = activity.findViewById(R.id.ad);
      assertEquals(View.VISIBLE, ad.getVisibility());
      // The ad strip must hold a child view, not just be visible.
      assertTrue(((android.view.ViewGroup) ad).getChildCount() > 0);
      for (String name : new String[]{"laugh5.wav", "heee.wav", "nose2.wav"}) {
         // Each file must hold more than a bare 44-byte header.
         assertTrue(name, new File(activity.getFilesDir(), name).length() > 44);
      }
      assertEquals(44100, PreferenceManager.getDefaultSharedPreferences(activity).getInt(DudeActivity.class.getName() + "sampleRate", -1));
      Host.close(controller);
   }

   @Test
   @Config(qualifiers = "xhdpi")
   public void aRecreatedActivityKeepsTheBoostStepOfItsDensity() {
      ActivityController<DudeActivity> controller = Host.launch();
      assertEquals(12, DudeActivity.boostStep);
      controller.recreate();
      assertEquals(12, DudeActivity.boostStep);
      Host.close(controller);
   }
}
