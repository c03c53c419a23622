/*
 * Builds the list of packs the movie can be bought with. Each row of the details result becomes a
 * ChannelItem. The unSubscribedItems given at construction are added when no built item has the
 * same purchase item and purchase data ids. The merged list is handed to ShowPacksRunnable on the
 * main thread. A null result plays the selected movie instead.
 */
package com.bratavan.aptvnew;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.listener.CallbackListener;
import com.symetia.data.ChannelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class SubscriptionDetailsCallback
  implements CallbackListener
{
  final MovieContentView moviesView;
  final List unSubscribedItems;

  SubscriptionDetailsCallback(MovieContentView movieContentView, List paramList)
  {
    moviesView = movieContentView;
    unSubscribedItems = paramList;
  }
  
  @Override
  public final void onResult(List paramList)
  {
    // Only null means play. An empty list still goes on and can show a popup holding only the
    // unsubscribed items.
    if (paramList == null)
    {
      if (AppConfig.getInstance().debugEnabled) {
        Log.d("MoviesView", "checkSubscription GetDetailsToSubscribe sending subscription success");
      }
      MovieContentView.playSelected(moviesView);
      return;
    }
    ArrayList localArrayList = new ArrayList();
    for (int i = 0; i < paramList.size(); i++)
    {
      ChannelItem localChannelItem2 = new ChannelItem();
      // Each row is a HashMap read by fixed column keys. A missing key leaves that field null.
      localChannelItem2.purchaseItemId = ((String)((HashMap)paramList.get(i)).get("PURCHASEITEM_ID_NAME"));
      localChannelItem2.purchaseDataId = ((String)((HashMap)paramList.get(i)).get("PURCHASEDATA_ID_NAME"));
      localChannelItem2.packageName = ((String)((HashMap)paramList.get(i)).get("PURCHASEITEM_NAME"));
      localChannelItem2.description = ((String)((HashMap)paramList.get(i)).get("DESCRIPTION"));
      localChannelItem2.termsOfUse = ((String)((HashMap)paramList.get(i)).get("TOU_TERMSOFUSETEXT"));
      if (AppConfig.getInstance().debugEnabled) {
        Log.d("MoviesView", "channel not subscribed the details are PItem " + localChannelItem2.purchaseItemId + " Pdata " + localChannelItem2.purchaseDataId + " Package " + localChannelItem2.packageName);
      }
      localArrayList.add(localChannelItem2);
    }
    // Append the known unsubscribed items that are not already listed
    if (this.unSubscribedItems != null)
    {
      int j = this.unSubscribedItems.size();
      for (int k = 0; k < j; k++)
      {
        boolean bool = false;
        int n = localArrayList.size();
        for (int m = 0; m < n; m++)
        {
          // A match needs both ids to be equal, ignoring case. Built items with a null id never
          // match, so an unsubscribed item with the same ids as such an item is still appended.
          if ((((ChannelItem)localArrayList.get(m)).purchaseItemId != null) && (((ChannelItem)localArrayList.get(m)).purchaseDataId != null) && (((ChannelItem)localArrayList.get(m)).purchaseItemId.equalsIgnoreCase(((ChannelItem)this.unSubscribedItems.get(k)).purchaseItemId)) && (((ChannelItem)localArrayList.get(m)).purchaseDataId.equalsIgnoreCase(((ChannelItem)this.unSubscribedItems.get(k)).purchaseDataId)))
          {
            bool = true;
            break;
          }
        }
        if (!bool) {
          localArrayList.add(this.unSubscribedItems.get(k));
        }
      }
    }
    // Posting to the main looper makes ShowPacksRunnable, which inflates and changes views, run on
    // the main thread.
    new Handler(Looper.getMainLooper()).post(new ShowPacksRunnable(this, localArrayList));
  }
}
