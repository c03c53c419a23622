/*
 * Billing callback for a movie pack balance enquiry. Failures are handled first, and both failure
 * paths call notifyRefresh before showing a message dialog. Otherwise the callback keeps each pack
 * in data whose purchaseDataId matches, ignoring case, one of the returned names. It copies those
 * packs into new items and posts the list to the main looper in a ShowSubscriptionListRunnable.
 */
package com.bratavan.aptvnew;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.response.BalanceEnquiryResult;
import com.ellavik.android.engine.listener.BillingListener;
import com.symetia.data.ChannelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters packs down to those whose purchase data ids the balance enquiry returns, then shows the
 * list on the main thread.
 */
final class MovieBalanceEnquiryCallback
  implements BillingListener
{
  final MovieContentView moviesView;
  /**
   * The packs on offer, each a ChannelItem; this list is only read, never changed.
   */
  final List data;

  /**
   * The pack list is kept by reference, so its contents when the enquiry answers are what get
   * filtered.
   */
  MovieBalanceEnquiryCallback(MovieContentView paramMovieContentView, List paramList)
  {
    moviesView = paramMovieContentView;
    data = paramList;
  }
  
  @Override
  public final void onBalanceEnquiry(BalanceEnquiryResult paramBalanceEnquiryResult)
  {
    if (AppConfig.getInstance().debugEnabled) {
      Log.d("MoviesView", "dobalanceEnquiry balanceEnquiryResponse response");
    }
    // A non-200 status shows a network error; a null result falls through to the low-balance
    // message instead.
    if ((paramBalanceEnquiryResult != null) && (paramBalanceEnquiryResult.statusCode != 200))
    {
      moviesView.notifyRefresh();
      ((MainActivity)moviesView.context).showMessageDialog(((MainActivity)moviesView.context).getString(R.string.NetworkError), ((MainActivity)moviesView.context).getString(R.string.couldnotconnect), false);
      return;
    }
    // A null result or an empty or null id list is reported as low balance.
    if ((paramBalanceEnquiryResult == null) || ((paramBalanceEnquiryResult == null) || (paramBalanceEnquiryResult.purchaseDataIdNames == null) || ((paramBalanceEnquiryResult.purchaseDataIdNames != null) && (paramBalanceEnquiryResult.purchaseDataIdNames.size() == 0))))
    {
      if (AppConfig.getInstance().debugEnabled) {
        Log.d("MoviesView", "dobalanceEnquiry low balance");
      }
      moviesView.notifyRefresh();
      ((MainActivity)moviesView.context).showMessageDialog(((MainActivity)moviesView.context).getString(R.string.BalanceEnquiryTitle), ((MainActivity)moviesView.context).getString(R.string.BalanceEnquiryErrorMessage), false);
      return;
    }
    // Keep only the packs whose purchase data is affordable
    ArrayList localArrayList = new ArrayList();
    // Nested scan: each pack is compared with the returned names until the first match. For 5
    // packs and 3 names, at most 15 comparisons are made.
    int i = this.data.size();
    for (int j = 0; j < i; j++)
    {
      boolean bool = false;
      // Each entry is cast to String, so an element of any other type throws ClassCastException.
      int m = paramBalanceEnquiryResult.purchaseDataIdNames.size();
      for (int k = 0; k < m; k++)
      {
        // A pack with a null purchaseDataId throws here, so every item in data needs one.
        if (((ChannelItem)this.data.get(j)).purchaseDataId.equalsIgnoreCase((String)paramBalanceEnquiryResult.purchaseDataIdNames.get(k)))
        {
          if (AppConfig.getInstance().debugEnabled) {
            Log.d("MoviesView", "purchaseDataId :" + ((ChannelItem)this.data.get(j)).purchaseDataId + " data.purchaseDataIdNames.get(i) :" + (String)paramBalanceEnquiryResult.purchaseDataIdNames.get(k));
          }
          bool = true;
          break;
        }
      }
      // Example: packs with ids A, B and C checked against the names "b", "c" and "x" keep B and
      // C, in their original order. A repeated name never adds a pack twice, because the inner
      // loop breaks on the first match.
      if (bool)
      {
        // Copies the shown fields into a new item instead of reusing the original object.
        ChannelItem localChannelItem2 = new ChannelItem();
        // Only these seven fields are copied; any other ChannelItem field stays at its default
        // value in the copy.
        localChannelItem2.purchaseDataId = ((ChannelItem)this.data.get(j)).purchaseDataId;
        localChannelItem2.purchaseItemId = ((ChannelItem)this.data.get(j)).purchaseItemId;
        localChannelItem2.packageName = ((ChannelItem)this.data.get(j)).packageName;
        localChannelItem2.detailText = ((ChannelItem)this.data.get(j)).detailText;
        localChannelItem2.extraText = ((ChannelItem)this.data.get(j)).extraText;
        localChannelItem2.termsOfUse = ((ChannelItem)this.data.get(j)).termsOfUse;
        localChannelItem2.priceLabel = ((ChannelItem)this.data.get(j)).priceLabel;
        localArrayList.add(localChannelItem2);
      }
    }
    // The list views must be created on the UI thread.
    new Handler(Looper.getMainLooper()).post(new ShowSubscriptionListRunnable(this, localArrayList));
  }
}
