/*
 * Contract for objects that can be turned into bytes and rebuilt from them.
 */
package com.fenrotor.core.cache;

public interface Cacheable {
  public void toFieldValue(byte[] buff);
  public byte[] toByteArray();

}
