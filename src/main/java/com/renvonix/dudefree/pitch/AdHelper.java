package com.renvonix.dudefree.pitch;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdHelper
{
	/**
	 * A view passed in is reused without loading a new ad. It must not already have a parent,
	 * since addView rejects a child that is still attached.
	 */
	public static AdView attachAdView(LinearLayout ll,AdView adContainer, Activity act, String AD_ID)
	{
		if (adContainer == null)
		{
			adContainer = new AdView(act);
			adContainer.setAdSize(AdSize.a);
			adContainer.setAdUnitId(AD_ID);
			adContainer.loadAd(new AdRequest.Builder().build());
		}
		ll.addView(adContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		return adContainer;
	}
	
	/**
	 * Toggles the ad's parent, not the ad itself; INVISIBLE keeps the layout space. An unattached
	 * ad has no parent, and the resulting exception is caught.
	 */
	public static void setAdVisible(boolean show, AdView adContainer)
	{
		if (adContainer!=null)
		{
			try
			{
				if (!show)
					((View)adContainer.getParent()).setVisibility(View.INVISIBLE);
				else
					((View)adContainer.getParent()).setVisibility(View.VISIBLE);
			}
			catch (NullPointerException e) { e.printStackTrace(); }
		}
	}
	/**
	 * Views may only be touched on the UI thread, so the change is posted there.
	 */
	public static void postAdVisibility(boolean visible, View btnRef, AdView adContainer, Activity act)
	{
		act.runOnUiThread(new AdVisibilityTask(btnRef, visible, adContainer));
	}
}
