/*
 * SubscriptionOptionsThread posts this when its query returns null rows, and run gives the
 * listener a null result on the main thread.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.listener.CallbackListener;

final class SubscriptionOptionsEmptyRunnable implements Runnable {
   final SubscriptionOptionsThread owner;
   private final CallbackListener listener;

   SubscriptionOptionsEmptyRunnable(SubscriptionOptionsThread owner, CallbackListener listener) {
      this.owner = owner;
      this.listener = listener;
   }

   public final void run() {
      this.listener.onResult(null);
   }
}
