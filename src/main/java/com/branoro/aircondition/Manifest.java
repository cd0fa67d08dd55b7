package com.branoro.aircondition;

public final class Manifest {
  /**
   * Constants mirror permission names declared in the app's Android manifest.
   */
  public static final class permission {
    /** Permission to receive remote notifications from the App Server */
    public static final String C2D_MESSAGE = "com.branoro.aircondition.permission.C2D_MESSAGE";
  }
}
