/*
 * Builds a banner ad, places it in a layout and toggles whether it shows. attachAdView creates a
 * banner and starts loading it only when none is passed, then adds it to the container.
 * setAdVisible hides or shows the ad's parent view rather than the ad itself. postAdVisibility
 * runs that toggle, along with the container's visibility, on the UI thread.
 */
package com.renvonix.dudefree.pitch;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdHelper
{
	public static AdView attachAdView(LinearLayout container,AdView adView, Activity act, String adUnitId)
	{
		// An existing view is reused without making a new ad request.
		if (adView == null)
		{
			adView = new AdView(act);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(adUnitId);
			adView.loadAd(new AdRequest.Builder().build());
		}
		container.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		return adView;
	}
	
	public static void setAdVisible(boolean show, AdView adView)
	{
		if (adView!=null)
		{
			try
			{
				if (!show)
					((View)adView.getParent()).setVisibility(View.INVISIBLE);
				else
					((View)adView.getParent()).setVisibility(View.VISIBLE);
			}
			catch (NullPointerException e) { e.printStackTrace(); }
		}
	}
	public static void postAdVisibility(boolean visible, View container, AdView adView, Activity act)
	{
		act.runOnUiThread(new AdVisibilityTask(container, visible, adView));
	}
}
