// Stand-in for the billing service client: it talks to no store and answers as for an unpaid
// user. Only a test's own call (setOwned, setAvailable) changes that. Each answer comes on the
// main thread after the call returns, as the service's do.
package com.renvonix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingHelper
{
	static final Set<String> owned = new HashSet<String>();
	static boolean available = true;
	final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Context and key are ignored; no service connection is made.
	 */
	public BillingHelper(Context context, String key)
	{
	}

	/** For tests only: the store reports sku as bought, or as not bought. */
	public static void setOwned(String sku, boolean isOwned)
	{
		if (isOwned) owned.add(sku);
		else owned.remove(sku);
	}

	/** For tests only: false acts as a device without billing. */
	public static void setAvailable(boolean isAvailable)
	{
		available = isAvailable;
	}

	public void startSetup(final SetupFinishedListener listener)
	{
		final ErrorInfo result = available ? new ErrorInfo(0, "Setup successful.")
				: new ErrorInfo(3, "Billing service unavailable on device.");
		handler.post(new Runnable() {
			public void run() { listener.onSetupFinished(result); }
		});
	}

	public void queryInventoryAsync(boolean withDetails, List skus, final QueryInventoryListener listener)
	{
		final Inventory inventory = new Inventory();
		for (Object sku : skus)
		{
			// Every sku gets the same fixed price, and withDetails is ignored, unlike a store that
			// reports each item's own details.
			inventory.details.put((String) sku, new Inventory.Details("$0.99"));
			if (owned.contains(sku)) inventory.purchases.put((String) sku, new Purchase((String) sku));
		}
		handler.post(new Runnable() {
			public void run() { listener.onQueryInventoryFinished(new ErrorInfo(0, "Inventory refresh successful."), inventory); }
		});
	}

	public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
			final PurchaseFinishedListener listener, String payload)
	{
		final boolean bought = owned.contains(sku);
		handler.post(new Runnable() {
			public void run()
			{
				// The outcome is fixed when the flow is launched, so setOwned called afterwards
				// does not change it.
				if (bought) listener.onPurchaseFinished(new ErrorInfo(0, "Success"), new Purchase(sku));
				else listener.onPurchaseFinished(new ErrorInfo(1, "User canceled."), null);
			}
		});
	}

	/** No purchase screen is started, so no result is ever this helper's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	public void dispose()
	{
	}
}
