/*
 * Declares one callback that receives a single integer result.
 */
package com.symetia.timer;

public interface ResultCallback {
  void onResult(int value);
}
