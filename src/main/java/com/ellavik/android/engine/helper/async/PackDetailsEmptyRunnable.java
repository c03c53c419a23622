/*
 * PackDetailsThread posts this to the main looper when the pack-details rows come back null; run
 * then hands the listener a null result.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.listener.CallbackListener;

final class PackDetailsEmptyRunnable implements Runnable {
   final PackDetailsThread owner;
   private final CallbackListener listener;

   PackDetailsEmptyRunnable(PackDetailsThread owner, CallbackListener listener) {
      this.owner = owner;
      this.listener = listener;
   }

   public final void run() {
      this.listener.onResult(null);
   }
}
