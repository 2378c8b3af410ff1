/*
 * Holds one value per instance set through setValue, plus one static value shared by all
 * instances.
 */
package com.renvonix.audio;

public class ValueHolder {
   public static int sharedValue;
   protected int value;

   public void setValue(int value) {
      this.value = value;
   }
}
