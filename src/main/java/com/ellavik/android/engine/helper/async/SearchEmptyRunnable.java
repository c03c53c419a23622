package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.listener.CallbackListener;

/**
 * Delivers null to the listener when the search query returned no row list.
 */
final class SearchEmptyRunnable implements Runnable {
   final SearchThread owner;
   private final CallbackListener listener;

   SearchEmptyRunnable(SearchThread owner, CallbackListener listener) {
      this.owner = owner;
      this.listener = listener;
   }

   public final void run() {
      this.listener.onResult(null);
   }
}
