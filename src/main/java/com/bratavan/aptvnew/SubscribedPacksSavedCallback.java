/*
 * Completion callback for saving subscribed packs. It only logs at error level when debugging is
 * enabled, and it changes no state.
 */
package com.bratavan.aptvnew;

import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.callback.VoidCallback;

final class SubscribedPacksSavedCallback
  implements VoidCallback
{
  final MovieContentView moviesView;

  SubscribedPacksSavedCallback(MovieContentView paramMovieContentView)
  {
    moviesView = paramMovieContentView;
  }
  
  @Override
  public final void onComplete()
  {
    if (AppConfig.getInstance().debugEnabled) {
      Log.e("MoviesView", "Susbscribed Packs saved ");
    }
  }
}
