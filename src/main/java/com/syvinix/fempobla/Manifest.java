/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package com.syvinix.fempobla;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE="com.syvinix.fempobla.permission.C2D_MESSAGE";
  }
}
