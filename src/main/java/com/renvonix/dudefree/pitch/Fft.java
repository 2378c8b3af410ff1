/*
 * Complex FFT computed in place on separate real and imaginary arrays. transform first reorders
 * entries into bit-reversed index order, then runs butterfly passes whose span doubles on each
 * pass. dir sets the sign of the twiddle angle.
 */
package com.renvonix.dudefree.pitch;

public class Fft
{
  private int order;
  private int[] bitReversed;
  
  public Fft(int order)
  {
    bitReversed = new int[32768];
    this.order = order;
    // Maps each index below 2^order to its bits reversed; with order 3, index 1 (001) becomes 4
    // (100).
    int n = (1 << order) - 1;
    for (int i = n; i >= 0; i--)
    {
      int j = 0;
      for (int k = 0; k < order; k++)
      {
        j *= 2;
        if ((1 << k & i) != 0) {
          j++;
        }
      }
      bitReversed[i] = j;
    }
  }
  
  public static void transform(int dir, int n, double[] re, double[] im)
  {
    int i = 0;
    for (int j = 0; j < n; j++)
    {
      if (i >= j)
      {
        double tmp = re[i];
        double tmpI = im[i];
        re[i] = re[j];
        im[i] = im[j];
        re[j] = tmp;
        im[j] = tmpI;
      }
      int k = n / 2;
      while ((k >= 1) && (i >= k))
      {
        i -= k;
        k /= 2;
      }
      i += k;
    }
    int k = 1;int l = 2;
    // n must be a power of two, and the output is left unscaled.
    while (k < n)
    {
      double angleStep = dir * Math.PI / k;
      for (int m = 0; m < k; m++)
      {
        double a = m * angleStep;
        double c = Math.cos(a);
        double s = Math.sin(a);
        for (int j = m; j < n; j += l)
        {
          int p = j + k;
          double re2 = re[p] * c - im[p] * s;
          double im2 = im[p] * c + re[p] * s;
          re[p] = (re[j] - re2);
          im[p] = (im[j] - im2);
          re[j] += re2;
          im[j] += im2;
        }
      }
      k = l;
      l *= 2;
    }
  }
}
