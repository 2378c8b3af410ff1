// Stand-in for the ad SDK's AdRequest: an empty request, since the stand-in AdView loads nothing.
package com.google.android.gms.ads;

public final class AdRequest {
   public static final class Builder {
      public AdRequest build() {
         return new AdRequest();
      }
   }
}
