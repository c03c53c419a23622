/*
 * Retries a subscription once a network call reports back, whatever the result code. It first
 * copies the sgduip string resource into AppConfig, then calls doSubscribe with the stored url and
 * description and true.
 */
package com.bratavan.aptvnew;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.utils.NetworkCallback;

final class ErrorDismissCallback
  implements NetworkCallback
{
  final MovieContentView moviesView;
  final String url;
  final String description;
  final String extraParam;

  ErrorDismissCallback(MovieContentView paramMovieContentView, String paramString1, String paramString2)
  {
    moviesView = paramMovieContentView;
    url = paramString1;
    description = paramString2;
    extraParam = null;
  }
  
  @Override
  public final void onResult(int paramInt)
  {
    try
    {
      // Any failure while setting the IP is swallowed, so the doSubscribe retry below still runs.
      AppConfig.getInstance().setSgduIp(this.moviesView.context.getString(R.string.sgduip));
    }
    catch (Exception localException)
    {
    }
    this.moviesView.doSubscribe(this.url, this.description, true);
  }
}
