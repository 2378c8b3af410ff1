/*
 * Two maps keyed by SKU, one of price details and one of owned purchases; getDetails gives null
 * for a SKU that is not in the details map.
 */
package com.renvonix.util;

import java.util.HashMap;
import java.util.Map;

/**
 * What an inventory query found: the details of each item asked for, and the items owned.
 */
public class Inventory
{
	Map<String, Details> details = new HashMap<String, Details>();
	Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public boolean hasPurchase(String sku)
	{
		// Only the key is tested, so ownership does not depend on the stored Purchase value.
		return purchases.containsKey(sku);
	}

	public Details getDetails(String sku)
	{
		return details.get(sku);
	}

	public static class Details
	{
		String price;

		Details(String price)
		{
			this.price = price;
		}

		public String getPrice()
		{
			return price;
		}
	}
}
