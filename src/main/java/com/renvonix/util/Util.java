/*
 * Static helpers: debug logging under the fixed tag renvonix, and posting an empty Handler message
 * whose what field is the given value.
 */
package com.renvonix.util;

import android.os.Handler;
import android.util.Log;

public class Util
{
	public static void log(String message)
	{
		Log.d("renvonix", message);
	}

	/**
	 * Sends value as the message code; does nothing when no handler is set.
	 */
	public static void sendMessage(Handler handler, int value)
	{
		if (handler != null) handler.sendEmptyMessage(value);
	}
}
