package com.renvonix.dudefree.audio;

// compute the FFT of x[], assuming its length is a power of 2
public class Fft {
	
	/**
	 * Throws on an odd length at any level, so 12 fails at 3.
	 */
	public static Complex[] fft(Complex[] x) {
		int N = x.length;

		// base case
		if (N == 1) return new Complex[] { x[0] };

		// radix 2 Cooley-Tukey FFT
		if (N % 2 != 0) { throw new RuntimeException("N is not a power of 2"); }

		// fft of even terms
		Complex[] temp = new Complex[N / 2];
		for (int k = 0; k < N / 2; k++) {
			temp[k] = x[2 * k];
		}
		Complex[] q = fft(temp);

		// fft of odd terms
		for (int k = 0; k < N / 2; k++) {
			temp[k] = x[2 * k + 1];
		}
		Complex[] r = fft(temp);

		// combine
		Complex[] y = new Complex[N];
		for (int k = 0; k < N / 2; k++) {
			// wk = e^(-2πik/N).
			double kth = -2 * k * Math.PI / N;
			Complex wk = new Complex(Math.cos(kth), Math.sin(kth));
			y[k] = q[k].add(wk.multiply(r[k]));
			y[k + N / 2] = q[k].subtract(wk.multiply(r[k]));
		}
		return y;
	}



}
