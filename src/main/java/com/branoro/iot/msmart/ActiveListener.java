/*
 * Callback contract for reporting that an item, given as a value of type T, has become active.
 */
package com.branoro.iot.msmart;

public interface ActiveListener<T> {

    /**
     * 激活回调
     */
    void onActive(T sn);
  }
