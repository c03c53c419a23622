/*
 * Delivers the promo response for a subscription request, together with the stored title, to
 * MovieContentView.onSubscriptionResult. When needsConfirm is set, delivery waits: a
 * NetworkSwitcher is asked to enable Wi-Fi, and a ReloadCallback passes on the same response when
 * that call reports back.
 */
package com.bratavan.aptvnew;

import com.ellavik.android.engine.data.response.PromoResponse;
import com.ellavik.android.engine.listener.PromoListener;
import com.symetia.utils.NetworkSwitcher;

final class ChannelResponseCallback
  implements PromoListener
{
  final MovieContentView moviesView;
  final boolean needsConfirm;
  final String title;

  ChannelResponseCallback(MovieContentView paramMovieContentView, boolean paramBoolean, String paramString)
  {
    moviesView = paramMovieContentView;
    needsConfirm = paramBoolean;
    title = paramString;
  }
  
  @Override
  public final void onPromo(PromoResponse paramPromoResponse)
  {
    if (this.needsConfirm)
    {
      NetworkSwitcher localNetworkSwitcher = new NetworkSwitcher(this.moviesView.context);
      localNetworkSwitcher.enableWifi(new ReloadCallback(this, paramPromoResponse));
      // Return here so the response is not delivered twice; ReloadCallback delivers it later.
      return;
    }
    this.moviesView.onSubscriptionResult(paramPromoResponse, this.title);
  }
}
