/*
 * Trims the raw key before passing it to MD5.MD5, so keys that differ only in surrounding
 * whitespace share one entry.
 */
package com.fenrotor.core.cache;

import com.fenrotor.core.util.MD5;

public class MD5KeyMaker implements KeyMaker {

  @Override
  public String makeKey(String key) {
    return MD5.MD5(key.trim());
  }

}
