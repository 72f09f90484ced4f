/*
 * Uses the raw key unchanged as the cache key.
 */
package com.fenrotor.core.cache;

public class StringKeyMaker implements KeyMaker {

  @Override
  public String makeKey(String key) {
    return key;
  }

}
