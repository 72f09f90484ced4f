/*
 * Maps a caller's raw key to the key used on disk.
 */
package com.fenrotor.core.cache;

public interface KeyMaker {
  String makeKey(String rawKey);
}
