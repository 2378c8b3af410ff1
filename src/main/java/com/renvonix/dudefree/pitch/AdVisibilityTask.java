package com.renvonix.dudefree.pitch;

import android.view.View;

import com.google.android.gms.ads.AdView;

/**
 * Sets the optional container and the ad's parent to the same visibility state.
 */
class AdVisibilityTask implements Runnable
{
	private final View view;
	private final boolean visible;
	private final AdView adView;
	
	AdVisibilityTask(View container, boolean visible, AdView adView)
	{
		this.view = container;
		this.visible = visible;
		this.adView = adView;
	}
	
	public void run()
	{
		if (view!=null)
			view.setVisibility( visible ? View.VISIBLE : View.INVISIBLE );
		AdHelper.setAdVisible(visible,adView);
	}
}
