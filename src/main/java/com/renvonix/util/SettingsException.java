/*
 * Checked exception with an optional message and no added state.
 */
package com.renvonix.util;

public class SettingsException extends Exception
{
	public SettingsException()
	{
		super();
	}
	
	public SettingsException(String message)
	{
		super(message);
	}
}
