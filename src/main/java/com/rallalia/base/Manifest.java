package com.rallalia.base;

/**
 * Permission information
 *
 *
 *
 */
public final class Manifest {
  /**
   * The lowercase nested class name follows the Android convention, so the constant is read as
   * Manifest.permission.READ_LOGS.
   */
  public static final class permission {
    /**
     * Allows an application to read the low-level system log files.
     * <p>Protection level: signature
     */
    public static final String READ_LOGS= "android.permission.READ_LOGS";
  }
}
