/*
 * SubscriptionOptionsThread posts this after catching an exception; run passes null to the
 * listener, the same value the empty case passes.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.listener.CallbackListener;

final class SubscriptionOptionsErrorRunnable implements Runnable {
   final SubscriptionOptionsThread owner;
   private final CallbackListener listener;

   SubscriptionOptionsErrorRunnable(SubscriptionOptionsThread owner, CallbackListener listener) {
      this.owner = owner;
      this.listener = listener;
   }

   public final void run() {
      this.listener.onResult(null);
   }
}
