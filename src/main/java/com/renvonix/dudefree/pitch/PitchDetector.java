/*
 * Estimates a dominant frequency by FFT. detectPitch copies the first 2048 samples into reused
 * buffers and transforms them in place. It then scans bins from zero up to a frequency cap and
 * keeps the bin with the most power.
 */
package com.renvonix.dudefree.pitch;

import android.util.Log;

import java.util.Vector;

public class PitchDetector { 
	
	PeakSample p[] = new PeakSample[5];
	Vector results = new Vector();
	private int[] pos;
	private double[] magn;
	private double[] re;
	private double[] im;
	private Fft m_fft;
	private double binHz;

	public PitchDetector(int sampleRate)
	{
		m_fft = new Fft(14);
		// Each bin spans sampleRate/2048 Hz; at 44100 Hz that is about 21.5 Hz.
		binHz = sampleRate / 2048.0;
		re = new double[2048];
		im = new double[2048];
	}

	// Returns the frequency of the strongest FFT bin up to maxFreq, or -1 if none was found.
	public double detectPitch(double maxFreq, double[] doublebuffer)
	{
		if (doublebuffer.length < 2048)
		{
			Log.d("Dude", "not enough data, buffer.length:" + doublebuffer.length + " fftsize:" + 2048);
			return -1D;
		}
		for (int i = 0; i < 2048; i++)
		{
			re[i] = doublebuffer[i];
			im[i] = 0.0D;
		}
		Fft.transform(1, 2048, re, im);
		int j = re.length / 2;
		double maxMagnitude = 0.0D;
		double peakFreq = -1D;
		for (int l = 0; l < j; l++)
		{
			double freq = l * binHz;
			if (!(freq <= maxFreq))
				break;
			double magnitude = Math.pow(re[l], 2D) + Math.pow(im[l], 2D);
			// On a tie the lower bin is kept, since only strictly larger power replaces the peak.
			if (magnitude > maxMagnitude)
			{
				maxMagnitude = magnitude;
				peakFreq = freq;
			}
		}
		pos = null;
		magn = null;
		return peakFreq;
	}
}
