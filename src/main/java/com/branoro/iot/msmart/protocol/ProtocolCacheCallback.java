/*
 * Wraps a caller's callback: a Lua file entry delivered on success is put into the manager's
 * luaCache under the given key, then forwarded, while errors pass straight through.
 */
package com.branoro.iot.msmart.protocol;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class ProtocolCacheCallback implements MSDataCallback {

  private String key;
  private ProtocolControlManager manager;
  private MSDataCallback callback;

  ProtocolCacheCallback(ProtocolControlManager manager, String key, MSDataCallback callback) {
    this.manager = manager;
    this.key = key;
    this.callback = callback;
  }

  @Override
  public final void onComplete(Object result) {
    ProtocolControlManager.LuaFileEntry entry = (ProtocolControlManager.LuaFileEntry) result;
    // The entry is cached first, so lookups made from the forwarded onComplete already see it.
    manager.luaCache.put(key, entry);
    callback.onComplete(entry);
  }

  @Override
  public final void onError(MSErrorMessage errorMessage) {
    callback.onError(errorMessage);
  }
}
