/*
 * Holds the subscription option maps built by SubscriptionOptionsThread and, when run on the main
 * looper, hands that list to the listener.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.listener.CallbackListener;

import java.util.List;

final class SubscriptionOptionsResultRunnable implements Runnable {
   final SubscriptionOptionsThread owner;
   private final CallbackListener listener;
   /**
    * One HashMap per purchase option, filled in SELECT column order.
    */
   private final List items;

   SubscriptionOptionsResultRunnable(SubscriptionOptionsThread owner, CallbackListener listener, List items) {
      this.owner = owner;
      this.listener = listener;
      this.items = items;
   }

   public final void run() {
      this.listener.onResult(this.items);
   }
}
