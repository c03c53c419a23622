/*
 * Shows the subscription-list popup for the selected movie. The list of packs is wrapped in a
 * SubscriptionAdapter, and each item becomes a row in the packlist layout with genreClickListener
 * attached. Unlike ShowPacksRunnable, it runs no balance enquiry. When the adapter has no items,
 * it closes the dialog and starts playback of the selected movie instead.
 */
package com.bratavan.aptvnew;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.adapter.ItemListAdapter;
import com.symetia.data.SubscriptionAdapter;

import java.util.List;

final class ShowSubscriptionListRunnable
  implements Runnable
{
  final MovieBalanceEnquiryCallback callback;
  final List data;

  ShowSubscriptionListRunnable(MovieBalanceEnquiryCallback paramShowSubscriptionListRunnable, List paramList)
  {
    callback = paramShowSubscriptionListRunnable;
    data = paramList;
  }
  
  @Override
  public final void run()
  {
    if (AppConfig.getInstance().debugEnabled) {
      Log.d("MoviesView", "need to the subscription list popup");
    }
    SubscriptionAdapter localSubscriptionAdapter = new SubscriptionAdapter(this.data, callback.moviesView.stateHelper, callback.moviesView.languageClickListener, (byte)0);
    View localView = callback.moviesView.inflater.inflate(R.layout.subscriptionlist, null);
    ((TextView)localView.findViewById(R.id.servicename)).setText(callback.moviesView.selectedMovie.title + " is available with the following packs:");
    LinearLayout localLinearLayout = (LinearLayout)localView.findViewById(R.id.packlist);
    ItemListAdapter localItemListAdapter = new ItemListAdapter(callback.moviesView.context);
    localSubscriptionAdapter.inflater = callback.moviesView.inflater;
    localItemListAdapter.setDataWithoutNotify(localSubscriptionAdapter);
    // A null item list means there is nothing to buy, so the movie is played directly.
    if (localSubscriptionAdapter.items == null)
    {
      callback.moviesView.notifyRefresh();
      MovieContentView.playSelected(callback.moviesView);
      return;
    }
    for (int i = 0; i < localSubscriptionAdapter.items.size(); i++)
    {
      View localView2 = localItemListAdapter.getView(i, null, null);
      localView2.setOnClickListener(callback.moviesView.genreClickListener);
      localLinearLayout.addView(localView2);
    }
    // Only after every row is added is the dialog refreshed and the inflated view passed to
    // notifyFocusChanged.
    callback.moviesView.notifyRefresh();
    callback.moviesView.notifyFocusChanged(localView, null);
  }
}
