/*
 * Carries the item maps built by PackDetailsThread and, when run on the main looper, passes that
 * list to the listener unchanged.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.listener.CallbackListener;

import java.util.List;

final class PackDetailsResultRunnable implements Runnable {
   final PackDetailsThread owner;
   private final CallbackListener listener;
   /**
    * List of HashMap rows, one per pack service, built before this runnable is posted.
    */
   private final List items;

   PackDetailsResultRunnable(PackDetailsThread owner, CallbackListener listener, List items) {
      this.owner = owner;
      this.listener = listener;
      this.items = items;
   }

   public final void run() {
      this.listener.onResult(this.items);
   }
}
