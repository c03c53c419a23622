/*
 * Handles the result of looking up the user's subscribed details for the selected movie. Any
 * non-empty list counts as already subscribed and starts playback. A null or empty list calls
 * checkSubscription instead.
 */
package com.bratavan.aptvnew;

import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.listener.CallbackListener;

import java.util.List;

final class SubscribedDetailsCallback
  implements CallbackListener
{
  final MovieContentView moviesView;

  SubscribedDetailsCallback(MovieContentView paramMovieContentView)
  {
    moviesView = paramMovieContentView;
  }
  
  @Override
  public final void onResult(List paramList)
  {
    // Both null and an empty list lead to checkSubscription.
    if ((paramList == null) || (paramList.size() <= 0))
    {
      this.moviesView.checkSubscription();
      return;
    }
    if (AppConfig.getInstance().debugEnabled) {
      Log.d("MoviesView", "checkSubscription  GetSubscribedDetails sending subscription success");
    }
    MovieContentView.playSelected(this.moviesView);
  }
}
