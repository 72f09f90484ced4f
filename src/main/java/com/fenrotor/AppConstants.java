package com.fenrotor;

/**
 * Timeouts are in milliseconds; 30 * 1000 is 30 seconds and 90 * 1000 is 90 seconds.
 */
public class AppConstants {
  /*Debug options*/
  public static final boolean DEBUG_ENABLED = false;

  /*network time out*/
  private static  final int SHORT_TIMEOUT_MS = 30 * 1000;
  private static  final int LONG_TIMEOUT_MS = 90 * 1000;



}
