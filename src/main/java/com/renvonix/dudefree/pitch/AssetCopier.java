package com.renvonix.dudefree.pitch;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;

import com.renvonix.audio.StreamConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetCopier
{
	/**
	 * For each name, acts only when the file is missing or overwriteIfPresent is set; copy=false
	 * writes an empty placeholder instead of the asset contents.
	 */
	public static void copyMissingAssets(Activity act, String path, String [] assetNames, boolean copy, boolean overwriteIfPresent)
	{
		File f;
		for (int i=0; i<assetNames.length; i++)
		{
			f = new File(path+assetNames[i]);
			if (!f.exists() || overwriteIfPresent)
			{
				if(copy)
					copyAsset(act,path,assetNames[i]);
				else
					createEmptyFile(act,path,assetNames[i]);
			}			
		}
	}

    public static boolean createEmptyFile(Activity act, String path, String file)
    {
    	FileOutputStream fos = null;
    	boolean ok = false;
    	// make the sample directory if it doesn't exist //
    	if(!(new File(path).exists()))new File(path).mkdirs();
        try
        {
            fos = new FileOutputStream(path+"/"+file);
        	fos.flush();
            fos.close();
            ok = true;
        } catch (FileNotFoundException e) { e.printStackTrace(); }
        catch (IOException e) { e.printStackTrace(); }
        return ok;
    }
	
	/**
	 * Returns false, writing nothing, if the asset is missing or its read fails, and false if the
	 * output file cannot be written. A ".nomedia" name is never read from assets and still ends up
	 * as an empty file.
	 */
	public static boolean copyAsset(Activity act, String path, String file)
	{
		InputStream is = null;
		FileOutputStream fos = null;
		byte[] buffer = null;
		boolean ok = false;
		// get the samples from the APK //
		if (file!=null && !file.equals(".nomedia"))
	    {
			AssetManager am = act.getResources().getAssets();
	        try { is = am.open(file); } catch (IOException e) { e.printStackTrace(); return false; }
	    }
		if (is!=null)
		{
			try
			{
				buffer = new byte[is.available()];
				is.read(buffer); is.close();
			} catch (IOException e) { e.printStackTrace(); return false; }
		}
		// make the sample directory if it doesn't exist //
		if(!new File(path).exists())new File(path).mkdirs();
        try
        {
            fos = new FileOutputStream(path+"/"+file);
            if (buffer!=null)
            	fos.write(buffer);
        	fos.flush();
            fos.close();
            ok = true;
        } catch (FileNotFoundException e) { }
          catch (IOException e) { }
        return ok;
	}
	  
    /**
     * Returns -1 for either field when no value is stored under file+"sampleRate" or
     * file+"format", the keys AudioPrefs.saveSettings writes.
     */
    public static StreamConfig loadSampleSettings(Activity act, String file)
    {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act.getBaseContext());
		return new StreamConfig(prefs.getInt(file+"sampleRate", -1), prefs.getInt(file+"format", -1));
    }

}
