/*
 * One static call that moves the current thread to Android's urgent-audio priority; it affects
 * only the thread that calls it.
 */
package com.renvonix.util;

import android.os.Process;

public class AudioSession
{
	/**
	 * Gives the calling thread, the one that is about to read the microphone, audio priority.
	 */
	public static void prepare()
	{
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
	}
}
