/*
 * Reads and writes a sample rate and format in the default shared preferences. Keys are the given
 * file name followed by "sampleRate" or "format", so each file keeps its own pair.
 * saveDefaultSettings writes the bare keys with no file name.
 */
package com.renvonix.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renvonix.audio.StreamConfig;

public class AudioPrefs {

	public static StreamConfig loadSettings(Activity act, String file)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act.getBaseContext());
		// Either value is -1 when its key was never saved.
		return new StreamConfig(
				prefs.getInt(file+"sampleRate", -1),
				prefs.getInt(file+"format", -1));
	}
	public static void saveSettings(Activity act, int rate, int format, String file)
	{
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(act).edit();
		edit.putInt(file+"sampleRate", rate);
		edit.putInt(file+"format", format);
		edit.commit();
	}
	public static void saveDefaultSettings(Activity act, int rate, int format)
	{
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(act).edit();
		edit.putInt("sampleRate", rate);
		edit.putInt("format", format);
		edit.commit();
	}
}
