/*
 * Finishes the delivery that ChannelResponseCallback put off: whatever the network result code, it
 * passes the saved promo response and the parent's title to MovieContentView.onSubscriptionResult.
 */
package com.bratavan.aptvnew;

import com.ellavik.android.engine.data.response.PromoResponse;
import com.symetia.utils.NetworkCallback;

final class ReloadCallback
  implements NetworkCallback
{
  final ChannelResponseCallback parent;
  final PromoResponse response;

  ReloadCallback(ChannelResponseCallback paramReloadCallback, PromoResponse paramPromoResponse)
  {
    parent = paramReloadCallback;
    response = paramPromoResponse;
  }
  
  @Override
  public final void onResult(int paramInt)
  {
    this.parent.moviesView.onSubscriptionResult(this.response, this.parent.title);
  }
}
