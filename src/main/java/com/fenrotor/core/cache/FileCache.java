/*
 * Common contract for key-addressed file caches. Data operations may throw; the existence check,
 * refresh and file lookup do not declare exceptions.
 */
package com.fenrotor.core.cache;

import java.io.File;

public interface FileCache {
  Object get(String key) throws Exception;
  void put(String key, Object value) throws Exception;
  void remove(String key) throws Exception;
  void clear() throws Exception;
  void update(String key, Object value) throws Exception;
  boolean isExist(String key);
  void notifyDataChanged();
  File getFile(String key);

}
