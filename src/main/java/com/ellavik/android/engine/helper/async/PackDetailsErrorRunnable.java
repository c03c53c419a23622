/*
 * PackDetailsThread posts this after catching an exception; run delivers null, the same value the
 * empty case delivers, so listeners cannot tell the two apart.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.listener.CallbackListener;

final class PackDetailsErrorRunnable implements Runnable {
   final PackDetailsThread owner;
   private final CallbackListener listener;

   PackDetailsErrorRunnable(PackDetailsThread owner, CallbackListener listener) {
      this.owner = owner;
      this.listener = listener;
   }

   public final void run() {
      this.listener.onResult(null);
   }
}
