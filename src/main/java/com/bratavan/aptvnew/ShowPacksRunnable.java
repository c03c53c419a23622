/*
 * Builds the pack-list popup for the selected movie on the thread it is posted to. It first runs
 * doBalanceEnquiry on the list. It then wraps the list in a SubscriptionAdapter and adds one row
 * per item to the packlist layout. Each row uses genreClickListener for clicks. notifyRefresh is
 * followed by notifyFocusChanged with the inflated view.
 */
package com.bratavan.aptvnew;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetia.adapter.ItemListAdapter;
import com.symetia.data.SubscriptionAdapter;

import java.util.List;

final class ShowPacksRunnable
  implements Runnable
{
  final SubscriptionDetailsCallback callback;
  final List data;

  ShowPacksRunnable(SubscriptionDetailsCallback paramShowPacksRunnable, List paramList)
  {
    callback = paramShowPacksRunnable;
    data = paramList;
  }
  
  @Override
  public final void run()
  {
    // doBalanceEnquiry runs before any view is built, so it runs even when the adapter ends up
    // with no items.
    callback.moviesView.doBalanceEnquiry(this.data);
    SubscriptionAdapter localSubscriptionAdapter = new SubscriptionAdapter(this.data, callback.moviesView.stateHelper, callback.moviesView.languageClickListener, (byte)0);
    View localView = callback.moviesView.inflater.inflate(R.layout.subscriptionlist, null);
    ((TextView)localView.findViewById(R.id.servicename)).setText(callback.moviesView.selectedMovie.title + " is available with the following packs:");
    LinearLayout localLinearLayout = (LinearLayout)localView.findViewById(R.id.packlist);
    ItemListAdapter localItemListAdapter = new ItemListAdapter(callback.moviesView.context);
    // The inflater is set on the adapter before ItemListAdapter gets the data, so getView can use
    // it for each row.
    localSubscriptionAdapter.inflater = callback.moviesView.inflater;
    localItemListAdapter.setDataWithoutNotify(localSubscriptionAdapter);
    // With no items the dialog is closed instead of showing an empty list: doBalanceEnquiry above
    // has already taken the subscribed path for an empty pack list.
    if (localSubscriptionAdapter.items == null)
    {
      callback.moviesView.notifyRefresh();
      return;
    }
    for (int i = 0; i < localSubscriptionAdapter.items.size(); i++)
    {
      // Each row is made fresh by getView, with no recycled view and no parent.
      View localView2 = localItemListAdapter.getView(i, null, null);
      localView2.setOnClickListener(callback.moviesView.genreClickListener);
      localLinearLayout.addView(localView2);
    }
    callback.moviesView.notifyRefresh();
    callback.moviesView.notifyFocusChanged(localView, null);
  }
}
