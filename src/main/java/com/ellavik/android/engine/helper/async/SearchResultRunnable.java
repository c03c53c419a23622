package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.listener.CallbackListener;

import java.util.List;

/**
 * Delivers the list of matching service maps for the current search term to the listener.
 */
final class SearchResultRunnable implements Runnable {
   final SearchThread owner;
   private final CallbackListener listener;
   private final List items;

   SearchResultRunnable(SearchThread owner, CallbackListener listener, List items) {
      this.owner = owner;
      this.listener = listener;
      this.items = items;
   }

   public final void run() {
      this.listener.onResult(this.items);
   }
}
