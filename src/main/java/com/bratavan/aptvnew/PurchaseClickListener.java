/*
 * Handles a click on a subscription pack. It first clears the dialog state and then follows one of
 * two paths. If subscriptionType is null or "0", it shows the terms dialog when terms exist and
 * otherwise subscribes at once. Any other type first submits a request through Common and keeps
 * the response in moviesView.pendingUrl. A null response shows an alert, a "SUCCESS" response
 * takes the same terms-or-subscribe path, and a "FAILED" response shows its message as a toast.
 */
package com.bratavan.aptvnew;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.data.SubscriptionAdapter;
import com.symetia.utils.Common;

import java.util.StringTokenizer;

final class PurchaseClickListener
  implements View.OnClickListener
{
  final MovieContentView moviesView;
  final SubscriptionAdapter data;

  PurchaseClickListener(MovieContentView paramMovieContentView, SubscriptionAdapter paramSubscriptionAdapter)
  {
    moviesView = paramMovieContentView;
    data = paramSubscriptionAdapter;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    moviesView.notifyComplete();
    moviesView.notifyStop();
    if (AppConfig.getInstance().debugEnabled) {
      Log.i("NM", "data.termsandconditions :" + this.data.termsOfUse + "data.subscriptionType : " + this.data.subscriptionType);
    }
    // A null or "0" subscription type needs no request before subscribing.
    if ((this.data.subscriptionType == null) || (this.data.subscriptionType.equalsIgnoreCase("0")))
    {
      moviesView.notifyRefresh();
      if (this.data.termsOfUse != null) {
        moviesView.showConfirmDialog(this.data);
      } else {
        moviesView.subscribe(this.data.packId, this.data.packCode);
      }
    }
    else
    {
      // pendingUrl on moviesView holds the raw response, so it stays set after this method
      // returns.
      moviesView.pendingUrl = Common.submitRequest(this.data.packId, this.data.packCode);
      moviesView.notifyRefresh();
      if (moviesView.pendingUrl == null)
      {
        ((MainActivity)moviesView.context).showMessageDialog("Alert", ((MainActivity)moviesView.context).getString(R.string.RequestResponseMsg2), false);
        return;
      }
      // A response that starts with neither "SUCCESS" nor "FAILED" gets no further handling after
      // notifyRefresh.
      if ((moviesView.pendingUrl != null) && (moviesView.pendingUrl.startsWith("SUCCESS")))
      {
        moviesView.notifyComplete();
        if (this.data.termsOfUse != null)
        {
          moviesView.showConfirmDialog(this.data);
          return;
        }
        moviesView.subscribe(this.data.packId, this.data.packCode);
        return;
      }
      if ((moviesView.pendingUrl != null) && (moviesView.pendingUrl.startsWith("FAILED")))
      {
        // The response is "FAILED;<message>"; keep the message part
        StringTokenizer localStringTokenizer = new StringTokenizer(moviesView.pendingUrl, ";");
        // Reads tokens in pairs, and the last pair's second token wins; a trailing token without
        // a partner is skipped.
        while (localStringTokenizer.hasMoreElements())
        {
          // For example, "FAILED;Low balance" skips "FAILED" and stores "Low balance" in
          // moviesView.serviceType.
          localStringTokenizer.nextElement();
          if (localStringTokenizer.hasMoreElements()) {
            moviesView.serviceType = localStringTokenizer.nextElement().toString();
          }
        }
        moviesView.notifyComplete();
        // The failure message is read back from moviesView.serviceType for the toast.
        Toast.makeText(moviesView.context, "" + moviesView.serviceType, 30000).show();
      }
    }
  }
}
