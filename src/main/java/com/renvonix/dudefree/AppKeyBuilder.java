package com.renvonix.dudefree;

public class AppKeyBuilder {
   public AppKeyBuilder(DudeActivity activity) {
   }

   // The billing key is stored in four string resources and joined here
   public String buildAppKey(DudeActivity activity) {
      String partOne = activity.getString(R.string.appvalue_one);
      String partTwo = activity.getString(R.string.appvalue_two);
      String partThree = activity.getString(R.string.appvalue_three);
      String partFour = activity.getString(R.string.appvalue_four);
      // Joined in order one to four. Changing the order changes the key.
      return String.valueOf(partOne) + partTwo + partThree + partFour;
   }
}
