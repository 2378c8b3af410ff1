/*
 * Holds the SKU of one owned item, set once and read through getSku.
 */
package com.renvonix.util;

/**
 * One owned item.
 */
public class Purchase
{
	String sku;

	public Purchase(String sku)
	{
		this.sku = sku;
	}

	public String getSku()
	{
		return sku;
	}
}
