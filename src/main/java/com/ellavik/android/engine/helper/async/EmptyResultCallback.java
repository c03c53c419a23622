/*
 * Runnable that, when run, passes a null result to its CallbackListener; the DataManager it holds
 * is stored but not used by run.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.listener.CallbackListener;

final class EmptyResultCallback implements Runnable {
   final DataManager owner;
   private final CallbackListener listener;

   EmptyResultCallback(DataManager owner, CallbackListener listener) {
      this.owner = owner;
      this.listener = listener;
   }

   public final void run() {
      this.listener.onResult(null);
   }
}
