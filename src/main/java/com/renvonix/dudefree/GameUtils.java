/*
 * Static helpers for drawing and hit tests: bounds for a Drawable placed by its center or top-left
 * corner, rectangle and circle hit tests, an integer square root for the circle test, plus sleep
 * and the wall clock.
 */
package com.renvonix.dudefree;

import android.graphics.drawable.Drawable;

public class GameUtils {
   static String label = "";

   /**
    * Example: center (100, 50) with size 40x20 gives bounds 80, 40, 120, 60. Each edge is
    * truncated to int separately.
    */
   public static void setBoundsCentered(Drawable drawable, float centerX, float centerY, float width, float height) {
      drawable.setBounds((int)(centerX - width / 2.0F), (int)(centerY - height / 2.0F), (int)(width / 2.0F + centerX), (int)(height / 2.0F + centerY));
   }

   public static void setBoundsTopLeft(Drawable drawable, float left, float top, float width, float height) {
      drawable.setBounds((int)left, (int)top, (int)(left + width), (int)(top + height));
   }

   /**
    * An interruption is only logged. The interrupted status is not restored.
    */
   public static void sleep(long millis) {
      try {
         Thread.sleep(millis);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }

   }

   // Bit-by-bit integer square root
   public static int integerSqrt(int value) {
      // bit is always 2 to the power shift, so the 16 steps test each result bit from 2^15 down to
      // 1.
      int bit = 32768;
      int shift = 15;
      int root = 0;

      while(true) {
         int nextShift = shift - 1;
         // Shift binds looser than addition, so trial is (2*root + bit) * bit, the increase from
         // root squared to (root + bit) squared. Example with 10: bit 2 gives trial 4, so root
         // becomes 2 with 6 left. Bit 1 gives trial 5, so root becomes 3 with 1 left, and 3 is
         // returned.
         int trial = (root << 1) + bit << shift;
         if(value >= trial) {
            root += bit;
            value -= trial;
         }

         bit >>= 1;
         if(bit <= 0) {
            return root;
         }

         shift = nextShift;
      }
   }

   /**
    * The edges are strict, so a point exactly on the border is outside.
    */
   public static boolean isPointInRect(float x, float y, float centerX, float centerY, float width, float height) {
      return x > centerX - width / 2.0F && y > centerY - height / 2.0F && x < centerX + width / 2.0F && y < centerY + height / 2.0F;
   }

   /**
    * The arguments are both x values first, then both y values. The squared distance is truncated
    * to int before the integer root, and the test is strict. Example: dx 3 and dy 4 give 25, root
    * 5, which is not within radius 5.
    */
   public static boolean isWithinRadius(float x1, float x2, float y1, float y2, int radius) {
      float dx = x2 - x1;
      float dy = y2 - y1;
      double distance = integerSqrt((int)(dy * dy + dx * dx));
      return distance < radius;
   }

   public static long now() {
      return System.currentTimeMillis();
   }
}
