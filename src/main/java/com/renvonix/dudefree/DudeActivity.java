/*
 * Main screen of the app. onCreate starts billing with a key joined from resources and wipes the
 * preferences once under a reset flag. It then measures the screen, copies the sound assets and
 * loads the stored audio settings, probing the microphone when they hold no rate. Finally it
 * builds a DudeScene on MyView and an AudioProcessor. Each onResume restarts the recorder and game
 * loop, restores the volume boost and ad flag from preferences, and may show a promotion dialog on
 * the first resume. onPause and onDestroy share saveState, and the stateSaved flag keeps it to one
 * run per pause. The billing listeners write adsRemoved, inventoryLoaded and billingReady back
 * into this activity, and the dialogs read them.
 */
package com.renvonix.dudefree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvonix.audio.AudioInit;
import com.renvonix.audio.StreamConfig;
import com.renvonix.dudefree.pitch.AdHelper;
import com.renvonix.dudefree.pitch.AssetCopier;
import com.renvonix.util.BillingHelper;
import com.renvonix.util.PurchaseFinishedListener;
import com.renvonix.util.QueryInventoryListener;

import java.util.Arrays;
import java.util.List;

public class DudeActivity extends Activity {
   static final int BASE_BOOST_STEP = 6;
   /**
    * Static so other classes can read it. It is recomputed by computeScreenScale and starts at the
    * unscaled step of 6.
    */
   public static int boostStep = BASE_BOOST_STEP;
   public static float density = 0.0F;
   public static float densityScale = 0.0F;
   /**
    * longSide, shortSide and the offsets are screen pixels, set by computeScreenScale whatever the
    * orientation.
    */
   public static int longSide = 0;
   public static int offsetX = 0;
   public static int offsetY = 0;
   public static int shortSide = 0;
   public static int stateCounter = 0;
   /**
    * The file names AssetCopier copies into the app's files directory on creation.
    */
   public static final String[] soundFiles = new String[]{".nomedia", "laugh5.wav", "heee.wav", "nose2.wav"};
   public static String versionScreenKey = "mustShowVersionScreen";
   public static boolean versionScreenShown = false;
   private com.google.android.gms.ads.AdView adView;
   /**
    * Mirrors the hasRemovedAds preference. The purchase and inventory listeners also set it
    * directly, and setAdsVisible and the promotion checks read it.
    */
   boolean adsRemoved = false;
   AudioProcessor audioEngine;
   /**
    * Set by SetupListener after setup succeeds. Once it is true, each resume asks billing for a
    * fresh inventory.
    */
   boolean billingReady;
   BillingHelper billing;
   /**
    * Set only after the startup inventory query succeeds. Together with billingReady, it turns the
    * dialog's buy button into a remove-ads button.
    */
   boolean inventoryLoaded;
   String buyLabel;
   /**
    * purchaseCheckListener answers the query started when setup finishes. refreshListener answers
    * the query started on each resume.
    */
   QueryInventoryListener purchaseCheckListener = new InventoryCheckListener(this);
   QueryInventoryListener refreshListener = new InventoryRefreshListener(this);
   int optionsMenuId = 0;
   OptionsDialog optionsDialog;
   /**
    * Despite its name, selecting item id 1 launches the ad-removal purchase.
    */
   int exitMenuId = 1;
   /**
    * True when creating or starting the billing helper threw. showPromotion then shows its dialog
    * at once instead of waiting for inventory.
    */
   private boolean setupFailed;
   private boolean adShown;
   private LinearLayout adContainer;
   /**
    * Limits the promotion check to the first resume of this activity instance.
    */
   private boolean firstResume;
   private MyView myView;
   private Button optionsButton;
   private int targetVolume;
   /**
    * Cleared on every resume and set by saveState. onDestroy uses it to avoid saving twice after
    * onPause.
    */
   private boolean stateSaved;
   private int savedVolume;
   /**
    * A sampleRate of -1 means no usable rate was found. onResume then shows the audio error.
    */
   private StreamConfig audioConfig;
   /**
    * Set before any modal dialog is shown. While it is true, onResume does not start the recorder.
    */
   boolean dialogPending;
   /**
    * While true, the options menu is not shown and selected items are ignored.
    */
   boolean menuHidden = true;
   PurchaseFinishedListener purchaseListener = new PurchaseListener(this);

   /**
    * boostStep is the base step times densityScale, however often this runs.
    */
   public static void computeScreenScale(Activity activity) {
      DisplayMetrics metrics = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

      try {
         // The density value is read inside try, and any exception leaves the previous value in
         // place.
         density = metrics.density;
      } catch (Exception e) {
      }

      if(metrics.heightPixels < metrics.widthPixels) {
         shortSide = metrics.heightPixels;
         longSide = metrics.widthPixels;
      } else {
         longSide = metrics.heightPixels;
         shortSide = metrics.widthPixels;
      }

      // The division is between ints. A 600-pixel short side at density 1.0 gives 600 / 320 = 1,
      // so densityScale becomes 1.0, not 1.875.
      if(shortSide > 320 && density == 1.0F) {
         densityScale = shortSide / 320;
      } else {
         densityScale = density;
      }

      // Offsets that center a 320x480 layout scaled by densityScale
      offsetX = ((int)(320.0F * densityScale - shortSide) * -1) / 2;
      // Example: 480x800 pixels at density 1.5 gives densityScale 1.5, offsetX -(720/... wait
      offsetY = ((int)(480.0F * densityScale - longSide) * -1) / 2;
      boostStep = (int)(BASE_BOOST_STEP * densityScale);
   }

   /**
    * Returns true only on the first call while the firstTime key is unset, and writes the key so
    * later calls return false. Clearing the preferences in onCreate makes it true again once.
    */
   private boolean checkFirstTime() {
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
      boolean firstTime;
      if(!prefs.getBoolean("firstTime", false)) {
         SharedPreferences.Editor editor = prefs.edit();
         editor.putBoolean("firstTime", true);
         editor.commit();
         firstTime = true;
      } else {
         firstTime = false;
      }

      return firstTime;
   }

   /**
    * Order: pause the ad, persist the volume boost and ad flag, pause audio, then stop the game
    * loop. The preferences are written only when the audio engine exists.
    */
   private void saveState() {
      if(this.adView != null) {
         this.adView.pause();
      }

      if(this.audioEngine != null) {
         SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
         editor.putInt("volumeboostNew", this.audioEngine.getVolume());
         editor.putBoolean("hasRemovedAds", this.adsRemoved);
         editor.commit();
         this.audioEngine.pause();
      }

      if(this.myView != null) {
         this.myView.stopGame();
      }

      this.stateSaved = true;
   }

   /**
    * Shown from onResume whenever sampleRate is -1. The button's listener finishes the activity.
    */
   private void showAudioError() {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("Audio Error");
      builder.setMessage("For unknown reasons the audio couldn\'t be initialized. Please try to start the app again");
      builder.setIcon(R.drawable.icon);
      builder.setPositiveButton("Ok", new ExitDialogListener(this));
      builder.setCancelable(false);
      builder.create();
      builder.show();
      // Its only way out closes the app, so the recorder is not started.
      this.dialogPending = true;
   }

   /**
    * Stores dialogDismissed. On the next launch, onResume reads it to decide how to schedule the
    * promotion.
    */
   final void dismissFirstTimeDialog() {
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
      editor.putBoolean("dialogDismissed", true);
      editor.commit();
   }

   /**
    * Any failure to start the store activity is reported with a short toast rather than thrown.
    */
   final void openMarket() {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.renvonix.dude"));

      try {
         this.startActivity(intent);
      } catch (Exception e) {
         Toast.makeText(this, "Something went wrong while trying to launch the market app", Toast.LENGTH_SHORT).show();
      }

   }

   /**
    * Request code 10001 comes back through onActivityResult to the billing helper, which reports
    * to purchaseListener. If billing is null because setup threw, the exception is only logged.
    */
   final void purchaseRemoveAds() {
      try {
         this.billing.launchPurchaseFlow(this, "dude_ad_001", 10001, this.purchaseListener, "");
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Nothing is carried across configuration changes. The activity rebuilds its state in onCreate.
    */
   public Object onRetainNonConfigurationInstance() {
      return null;
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Must run before setContentView, because window features can't be requested after content
      // is set.
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.firstResume = true;
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
      // Read before the one-time reset below, which may clear the stored key. onResume reads the
      // key again anyway.
      this.adsRemoved = prefs.getBoolean("hasRemovedAds", false);

      try {
         this.billing = new BillingHelper(this, (new AppKeyBuilder(this)).buildAppKey(this));
         this.billing.startSetup(new SetupListener(this));
      } catch (Exception e) {
         this.setupFailed = true;
         e.printStackTrace();
      }

      // On the first run without this flag, every key in the default preferences is wiped: the
      // volume boost, the ad flag, firstTime and the dialog keys. The editor applies clear before
      // its puts, so the flag itself survives and the wipe happens only once.
      if(!prefs.getBoolean("resetTheAudioSettings3", false)) {
         SharedPreferences.Editor editor = prefs.edit();
         editor.clear();
         editor.putBoolean("resetTheAudioSettings3", true);
         editor.commit();
      }

      // Checked after the reset, so a wipe also makes this launch count as the first one for asset
      // copying.
      boolean firstTime = this.checkFirstTime();
      // Runs before the layout is inflated, so views built from it can read the scale and offsets.
      computeScreenScale(this);
      this.setContentView(R.layout.main);
      this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
      String filesDir = this.getFilesDir().getAbsolutePath();
      AssetCopier.copyMissingAssets(this, filesDir, soundFiles, true, firstTime);
      this.audioConfig = AssetCopier.loadSampleSettings(this, this.getClass().getName());
      // A stored rate of -1 triggers a microphone probe that prefers 44100. The probe's result
      // replaces the config.
      if(this.audioConfig.sampleRate == -1) {
         this.audioConfig = AudioInit.initAudio(this, this.getClass().getName(), 44100);
      }

      this.myView = (MyView)this.findViewById(R.id.myview);
      this.optionsButton = (Button)this.findViewById(R.id.optionsbutton);
      this.optionsButton.setOnClickListener(new OptionsClickListener(this));
      // The scene is bound to the view, and the audio engine gets both the scene and the chosen
      // stream config.
      DudeScene scene = new DudeScene(this, this.myView);
      this.audioEngine = new AudioProcessor(this, scene, this.audioConfig);
      // Comes after setContentView because it looks up the ad container in the layout.
      this.showAds();
   }

   public void onDestroy() {
      super.onDestroy();
      // Saves only if onPause has not already done so since the last resume.
      if(!this.stateSaved) {
         this.saveState();
      }

      if(this.billing != null) {
         this.billing.dispose();
      }

      // Cleared so that onActivityResult no longer routes results to a disposed helper.
      this.billing = null;
   }

   public boolean onOptionsItemSelected(MenuItem item) {
      boolean handled;
      // When the menu is visible, every item is reported as handled, including ids other than the
      // two known ones.
      if(this.menuHidden) {
         handled = false;
      } else {
         if(item.getItemId() == this.optionsMenuId) {
            this.optionsDialog = new OptionsDialog(this, false);
            this.optionsDialog.show();
         } else if(item.getItemId() == this.exitMenuId) {
            this.purchaseRemoveAds();
         }

         handled = true;
      }

      return handled;
   }

   public void onPause() {
      super.onPause();
      this.saveState();
   }

   public void onResume() {
      super.onResume();
      this.stateSaved = false;
      if(this.firstResume) {
         this.firstResume = false;
         // The promotion is skipped entirely when audio failed, leaving the screen to the error
         // dialog. If the dismissal flag was never set, the time is stored and the promotion
         // shown.
         if(this.audioConfig.sampleRate != -1) {
            if(!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("dialogDismissed", false)) {
               SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
               editor.putLong("lastDialogShowTime", System.currentTimeMillis());
               editor.commit();
               this.showPromotion();
            } else {
               long lastShowTime = PreferenceManager.getDefaultSharedPreferences(this).getLong("lastDialogShowTime", 0L);
               // Seconds since the last showing, in whole seconds. A resume within one second of
               // it gives 0 and skips the promotion. Otherwise the flag is reset and the promotion
               // shown again.
               int elapsedSeconds = (int)((System.currentTimeMillis() - lastShowTime) / 1000);
               if(elapsedSeconds > 0) {
                  SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                  editor.putLong("lastDialogShowTime", System.currentTimeMillis());
                  editor.putBoolean("dialogDismissed", false);
                  editor.commit();
                  this.showPromotion();
               }
            }
         }
      }

      if(this.adView != null) {
         this.adView.resume();
      }

      // Comes before the recorder check, because showAudioError sets dialogPending and so keeps
      // the recorder from starting.
      if(this.audioConfig.sampleRate == -1) {
         this.showAudioError();
      }

      if(!this.dialogPending) {
         this.audioEngine.createRecord();
      }

      this.myView.startGame();
      // The stored volume boost defaults to 3 when the key is missing, for example right after the
      // reset.
      this.setVolumeBoost(PreferenceManager.getDefaultSharedPreferences(this).getInt("volumeboostNew", 3));
      this.adsRemoved = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("hasRemovedAds", false);
      if(this.adsRemoved) {
         this.hideAds();
      } else {
         this.showAds();
         // The stored flag was just re-read. When ads stay, an ActivityStartRunnable is posted to
         // run on the view 2000 ms later.
         this.myView.postDelayed(new ActivityStartRunnable(this), 2000L);
      }

      // Billing may know of a purchase that the stored flag does not.
      if(this.billingReady) {
         this.billing.queryInventoryAsync(true, Arrays.asList("dude_ad_001"), this.refreshListener);
      }

   }

   public boolean onCreateOptionsMenu(Menu menu) {
      return !this.menuHidden;
   }

   int getVolumeBoost() {
      return this.audioEngine.getVolume();
   }

   public void hideAds() {
      this.setAdsVisible(false);
   }

   /**
    * Raises the music stream to 80% of its maximum when it is lower, so a max of 15 becomes 12.
    * Otherwise it re-applies the current level, showing the volume UI.
    */
   void raiseVolume() {
      // The 80% target is truncated to int and kept, together with the current level, in fields.
      AudioManager audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
      this.savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      this.targetVolume = (int)(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.8F);
      if(this.savedVolume < this.targetVolume) {
         audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.targetVolume, AudioManager.FLAG_SHOW_UI);
      } else {
         audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, AudioManager.FLAG_SHOW_UI);
      }

   }

   public void setAdsVisible(boolean visible) {
      // Hiding always goes through. Showing is ignored when the ads were removed.
      if(visible && !this.adsRemoved) {
         AdHelper.postAdVisibility(visible, this.adContainer, this.adView, this);
      } else if(!visible) {
         AdHelper.postAdVisibility(visible, this.adContainer, this.adView, this);
      }

   }

   void setVolumeBoost(int volume) {
      this.audioEngine.setVolume(volume);
   }

   /**
    * The ad view is created once and reused. The container is looked up again on each call, and
    * any exception is logged without marking the ad as shown.
    */
   public void showAds() {
      if(!this.adsRemoved) {
         try {
            this.adContainer = (LinearLayout)this.findViewById(R.id.ad);
            if(this.adView == null) {
               this.adView = AdHelper.attachAdView(this.adContainer, this.adView, this, "ca-app-pub-0000000000000000/0000000000");
            }

            this.setAdsVisible(true);
            this.adShown = true;
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   final void showFirstTimeDialog() {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(R.string.app_name);
      builder.setIcon(R.drawable.icon);
      LayoutInflater inflater = this.getLayoutInflater();
      Intent fullVersionIntent = new Intent(Intent.ACTION_MAIN);
      fullVersionIntent.setClassName("com.renvonix.dude", "com.renvonix.dude.DudeActivity");
      View dialogView = inflater.inflate(R.layout.firsttimedialog_layout, null);
      builder.setView(dialogView);
      builder.setPositiveButton(android.R.string.ok, new DismissDialogListener(this));
      // The neutral button is offered only when the full app is not installed and ads were not
      // removed. It reads "buy" by default and "remove ads" once billing is ready and the
      // inventory has loaded.
      this.buyLabel = null;
      if(!this.isAppInstalled(fullVersionIntent) && !this.adsRemoved) {
         this.buyLabel = this.getString(R.string.buy_button);
         if(this.billingReady && this.inventoryLoaded && !this.adsRemoved) {
            this.buyLabel = this.getString(R.string.remove_ads_button);
         }
      }

      // Without a buy label, no neutral button is added and the support text switches to the
      // no-ads message.
      if(this.buyLabel != null) {
         builder.setNeutralButton(this.buyLabel, new BuyDialogListener(this));
      } else {
         ((TextView)dialogView.findViewById(R.id.firsttimesuuport)).setText(R.string.firsttimedialognoads);
      }

      builder.setCancelable(false);
      builder.create();
      builder.show();
   }

   protected void showOptions() {
      this.optionsDialog = new OptionsDialog(this, false);
      this.optionsDialog.show();
   }

   /**
    * Does nothing when the full app is installed or ads were removed. When billing failed or the
    * inventory is known, the dialog shows now; otherwise SplashDelayThread is started. Either path
    * sets dialogPending first, so the recorder waits.
    */
   private void showPromotion() {
      Intent fullVersionIntent = new Intent(Intent.ACTION_MAIN);
      fullVersionIntent.setClassName("com.renvonix.dude", "com.renvonix.dude.DudeActivity");
      if(!this.isAppInstalled(fullVersionIntent) && !this.adsRemoved) {
         if(this.setupFailed || this.inventoryLoaded) {
            this.dialogPending = true;
            this.showFirstTimeDialog();
         } else {
            this.dialogPending = true;
            SplashDelayThread delayThread = new SplashDelayThread(this);
            delayThread.start();
         }
      }

   }

   private boolean isAppInstalled(Intent intent) {
      boolean installed = false;
      if(intent != null) {
         try {
            // Matches only activities that accept the default category. Any exception counts as
            // not installed.
            List<ResolveInfo> activities = this.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if(activities != null && activities.size() > 0) {
               installed = true;
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return installed;
   }

   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // The billing helper gets the result first. Only results it did not handle, or any result
      // while billing is null, go to the default handling.
      if(this.billing == null || !this.billing.handleActivityResult(requestCode, resultCode, data)) {
         super.onActivityResult(requestCode, resultCode, data);
      }

   }
}
