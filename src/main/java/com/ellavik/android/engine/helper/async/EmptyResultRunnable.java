/*
 * Runnable that reports a null result to its CallbackListener when run; the stored DataManager
 * reference plays no part in run.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.listener.CallbackListener;

final class EmptyResultRunnable implements Runnable {
   final DataManager owner;
   private final CallbackListener listener;

   EmptyResultRunnable(DataManager owner, CallbackListener listener) {
      this.owner = owner;
      this.listener = listener;
   }

   public final void run() {
      this.listener.onResult(null);
   }
}
