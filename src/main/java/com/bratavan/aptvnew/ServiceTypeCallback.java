/*
 * Receives service-type rows for a pack and collects their distinct SERVICE_TYPE_ID values. It
 * then asks stateHelper for the pack's details, passing those ids to a PackDetailsCallback. A null
 * or empty result stops the flow, and no pack details are requested.
 */
package com.bratavan.aptvnew;

import android.view.View;
import android.widget.LinearLayout;

import com.ellavik.android.engine.listener.CallbackListener;
import com.symetia.data.SubscriptionAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class ServiceTypeCallback
  implements CallbackListener
{
  final MovieContentView moviesView;
  final SubscriptionAdapter data;
  final LinearLayout layout;
  final View view;

  ServiceTypeCallback(MovieContentView paramMovieContentView, SubscriptionAdapter paramSubscriptionAdapter, LinearLayout paramLinearLayout, View paramView)
  {
    moviesView = paramMovieContentView;
    data = paramSubscriptionAdapter;
    layout = paramLinearLayout;
    view = paramView;
  }
  
  @Override
  public final void onResult(List paramList)
  {
    if ((paramList == null) || (paramList.size() == 0)) {
      return;
    }
    // Collect the distinct service type ids
    ArrayList localArrayList = new ArrayList();
    // Keeps the first appearance of each id and compares ignoring case. For example, "A1", "a1"
    // and "B2" give the list ["A1", "B2"].
    for (int i = 0; i < paramList.size(); i++)
    {
      int j = 0;
      for (int k = 0; k < localArrayList.size(); k++) {
        if (((String)localArrayList.get(k)).equalsIgnoreCase((String)((HashMap)paramList.get(i)).get("SERVICE_TYPE_ID")))
        {
          j = 1;
          break;
        }
      }
      if (j == 0) {
        localArrayList.add(((HashMap)paramList.get(i)).get("SERVICE_TYPE_ID"));
      }
    }
    this.moviesView.stateHelper.getPackDetailsAsync(this.data.packId, new PackDetailsCallback(this, localArrayList));
  }
}
