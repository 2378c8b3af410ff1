/*
 * Robolectric tests of the start-up promotion dialog and of ad removal. Each test sets
 * BillingHelper availability and the ownership of dude_ad_001, launches through Host, waits for
 * the latest AlertDialog and presses its buttons. It then checks the ad strip, the hasRemovedAds
 * preference, and whether the audio engine has opened its AudioRecord, which happens only once the
 * promotion is gone.
 */
package com.renvonix.dudefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioRecord;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvonix.util.BillingHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Speaker.class)
public class PromotionTest {
   ActivityController<DudeActivity> controller;
   DudeActivity activity;

   @Before
   public void launch() {
      // Billing available and the item unowned is where every test starts; tests change these
      // before start() where needed.
      BillingHelper.setAvailable(true);
      BillingHelper.setOwned("dude_ad_001", false);
   }

   @After
   public void close() {
      // Each test must call start(), or controller is null here.
      Host.close(controller);
   }

   void start() {
      controller = Host.launch();
      activity = controller.get();
   }

   AlertDialog promotion() {
      // Fails the test if no dialog appears within 3 s of looper and real time.
      assertTrue(Host.waitFor(3000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
      return ShadowAlertDialog.getLatestAlertDialog();
   }

   boolean adShows() {
      ViewGroup ad = activity.findViewById(R.id.ad);
      // Shown means visible and holding a child view; a visible empty strip does not count.
      return ad.getVisibility() == View.VISIBLE && ad.getChildCount() > 0;
   }

   @Test
   public void okClosesThePromotionAndStartsListening() {
      start();
      AlertDialog dialog = promotion();
      assertEquals(activity.getString(R.string.remove_ads_button), dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
      // No microphone while the promotion is up; it opens only after OK.
      assertNull(activity.audioEngine.audioRecord);
      Host.press(AlertDialog.BUTTON_POSITIVE);
      assertFalse(dialog.isShowing());
      assertTrue(Host.waitFor(2000, () -> activity.audioEngine.audioRecord != null));
   }

   @Test
   public void withoutBillingThePromotionWaitsAndBuyOpensTheMarket() {
      BillingHelper.setAvailable(false);
      start();
      // Without billing, the dialog is not shown in the first 1.5 s but does come later.
      Host.idle(1500);
      assertNull(ShadowAlertDialog.getLatestAlertDialog());
      AlertDialog dialog = promotion();
      assertEquals(activity.getString(R.string.buy_button), dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
      Host.press(AlertDialog.BUTTON_NEUTRAL);
      // The button starts a market view of the full app's package, and listening still begins
      // afterward.
      assertEquals("market://details?id=com.renvonix.dude", shadowOf(activity).getNextStartedActivity().getDataString());
      assertTrue(Host.waitFor(2000, () -> activity.audioEngine.audioRecord != null));
   }

   @Test
   public void anUnpaidPurchaseChangesNothing() {
      start();
      promotion();
      // The item is still unowned when the button is pressed, so neither the strip nor the stored
      // flag changes.
      Host.press(AlertDialog.BUTTON_NEUTRAL);
      Host.idle(100);
      assertTrue(adShows());
      assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("hasRemovedAds", false));
   }

   @Test
   public void aPaidPurchaseRemovesTheAdsForGood() {
      start();
      promotion();
      // Ownership is set before the press, so the purchase is seen as paid.
      BillingHelper.setOwned("dude_ad_001", true);
      AlertDialog first = Host.press(AlertDialog.BUTTON_NEUTRAL);
      Host.idle(100);
      assertFalse(adShows());
      assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("hasRemovedAds", false));
      Host.close(controller);

      start();
      Host.idle(2500);
      assertFalse(adShows());
      // The relaunch shows no new dialog: the latest one is still the first run's.
      assertSame(first, ShadowAlertDialog.getLatestAlertDialog());
      assertTrue(Host.waitFor(2000, () -> activity.audioEngine.audioRecord != null));
   }

   @Test
   public void anOwnedItemWithNoStoredFlagStaysAdFreeAfterResume() {
      BillingHelper.setOwned("dude_ad_001", true);
      start();
      AlertDialog dialog = promotion();
      // An owner gets the no-ads text in the dialog.
      assertEquals(activity.getString(R.string.firsttimedialognoads), ((TextView) dialog.findViewById(R.id.firsttimesuuport)).getText().toString());
      Host.press(AlertDialog.BUTTON_POSITIVE);
      assertFalse(adShows());
      controller.pause();
      // The stored flag is removed while paused, yet the ads stay off after resume, so the owned
      // item alone is enough to keep them hidden.
      PreferenceManager.getDefaultSharedPreferences(activity).edit().remove("hasRemovedAds").commit();
      controller.resume();
      Host.idle(2500);
      assertFalse(adShows());
   }

   @Test
   public void theAdStripShowsAgainAfterResume() {
      start();
      Host.press(AlertDialog.BUTTON_POSITIVE);
      assertTrue(adShows());
      controller.pause();
      // hideAds is called while paused; resume must show the strip again.
      activity.hideAds();
      Host.idle(50);
      controller.resume();
      Host.idle(2500);
      assertTrue(adShows());
   }

   @Test
   public void withTheFullVersionInstalledNoPromotionShows() {
      ComponentName full = new ComponentName("com.renvonix.dude", "com.renvonix.dude.DudeActivity");
      IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
      main.addCategory(Intent.CATEGORY_DEFAULT);
      shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(full);
      // Makes the package manager resolve a MAIN/DEFAULT activity in com.renvonix.dude, as if the
      // full app were installed.
      shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(full, main);
      start();
      Host.idle(2500);
      assertNull(ShadowAlertDialog.getLatestAlertDialog());
      assertTrue(activity.audioEngine.audioRecord != null);
   }

   /** A microphone that never initializes, at any rate. */
   @Implements(AudioRecord.class)
   public static class DeafMic {
      @Implementation
      protected int native_setup(Object record, Object attributes, int[] rate, int channelMask, int channelIndexMask, int format,
            int bufferSize, int[] session, Parcel source, long nativeRecord, int historyMs, int halFlags) {
         // A failing native_setup leaves every AudioRecord uninitialized, whatever rate is asked
         // for.
         return AudioRecord.ERROR;
      }
   }

   @Test
   @Config(shadows = {Host.Speaker.class, DeafMic.class})
   public void withoutAWorkingMicrophoneTheAudioErrorClosesTheApp() {
      start();
      Host.idle(100);
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      assertEquals("Audio Error", shadowOf(dialog).getTitle().toString());
      // The view is laid out even though the audio failed.
      assertTrue(activity.findViewById(R.id.myview).isLaidOut());
      Host.press(AlertDialog.BUTTON_POSITIVE);
      assertTrue(activity.isFinishing());
   }
}
