/*
 * Turns the parsed content fragments for the selected movie into an ItemRecord and stores it in
 * AppConfig.sessionData under the movie id. Purchase-data and purchase-item fragments are appended
 * to MovieContentView's subscriptionList and serviceList. Access fragments for the movie are
 * filtered by circle, grouped by bandwidth and access type, and reduced to at most one decoded url
 * per bandwidth using the "vod" sort order. Each open purchase item that lists the movie then
 * becomes a pack entry for each purchase data that refers to it. A non-200 status or an empty
 * result only calls notifyRefresh, and no record is stored.
 */
package com.bratavan.aptvnew;

import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.fragment.AccessFragment;
import com.ellavik.android.engine.data.records.DataRecord;
import com.ellavik.android.engine.data.model.PurchaseDataFragment;
import com.ellavik.android.engine.data.model.PurchaseItemFragment;
import com.ellavik.android.engine.listener.ContentListener;
import com.ellavik.android.engine.utils.EngineUtils;
import com.symetia.data.ChannelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

final class FragmentParseCallback
  implements ContentListener
{
  final MovieContentView moviesView;

  FragmentParseCallback(MovieContentView movieContentView)
  {
    moviesView = movieContentView;
  }
  
  @Override
  public final void onResult(List fragments, boolean loadMore, int status)
  {
    // Any status other than 200 is treated as failure; nothing is parsed or stored.
    if (status != 200)
    {
      moviesView.notifyRefresh();
      return;
    }
    if ((fragments == null) || (fragments.size() == 0))
    {
      if (AppConfig.getInstance().debugEnabled) {
        Log.d("MoviesView", "no fragments available ");
      }
      moviesView.notifyRefresh();
      return;
    }
    if (AppConfig.getInstance().debugEnabled) {
      Log.d("MoviesView", "fragments after parsing ");
    }
    ItemRecord record = new ItemRecord();
    // The record is keyed and titled by the selected movie's service id; the same id is the key in
    // AppConfig.sessionData below.
    record.title = moviesView.selectedMovie.movieId;
    // Sorts fragments by type. Fragments of any other type are ignored. The two lists on
    // moviesView are only appended to here and never cleared, so entries from earlier calls stay
    // in them.
    ArrayList accessFragments = new ArrayList();
    for (int k = 0; k < fragments.size(); k++)
    {
      if (((DataRecord)fragments.get(k)).fragmentType == "PURCHASE_DATA") {
        moviesView.subscriptionList.add((PurchaseDataFragment)fragments.get(k));
      } else if (((DataRecord)fragments.get(k)).fragmentType == "PURCHASE_ITEM") {
        moviesView.serviceList.add((PurchaseItemFragment)fragments.get(k));
      } else if (((DataRecord)fragments.get(k)).fragmentType == "ACCESS") {
        accessFragments.add((AccessFragment)fragments.get(k));
      }
    }
    HashMap urlsByBandwidth = new HashMap();
    ArrayList accessUrls = new ArrayList();
    Iterator accessIterator = accessFragments.iterator();
    while (accessIterator.hasNext())
    {
      AccessFragment access = (AccessFragment)accessIterator.next();
      // Only access fragments whose service id matches the selected movie, ignoring case, are
      // considered.
      if (access.serviceIdRef.equalsIgnoreCase(moviesView.selectedMovie.movieId))
      {
        // circleIds is a comma-wrapped list. For example, ",3,7," with circleId 7 contains ",7,".
        // An entry of ",0," makes the fragment usable in any circle.
        boolean inCircle = access.circleIds.indexOf("," + AppConfig.getInstance().circleId + ",") != -1;
        boolean usable = false;
        if (!inCircle)
        {
          int anyCircle = access.circleIds.indexOf(",0,");
          usable = false;
          if (anyCircle != -1) {
            usable = true;
          }
        }
        else
        {
          usable = true;
        }
        if (usable)
        {
          // Quality (the access type MovieContentView plays with) is overwritten by each accepted
          // fragment, so the last accepted one wins.
          record.quality = String.valueOf(access.accessType);
          RangeValueHolder accessUrl = new RangeValueHolder();
          accessUrl.bandwidth = access.bandwidth;
          accessUrl.accessType = access.accessType;
          accessUrl.url = access.accessServerUrl;
          accessUrls.add(accessUrl);
        }
      }
    }
    // Group the access urls by bandwidth, keyed by access type
    Iterator urlIterator = accessUrls.iterator();
    while (urlIterator.hasNext())
    {
      RangeValueHolder accessUrl = (RangeValueHolder)urlIterator.next();
      // Each bandwidth is grouped once. The inner scan collects every url with that bandwidth into
      // a map keyed by access type. If two urls share both bandwidth and access type, the later
      // one in the list overwrites the earlier.
      if (urlsByBandwidth.get(accessUrl.bandwidth) == null)
      {
        HashMap urlsByAccessType = new HashMap();
        Iterator sameBandwidthIterator = accessUrls.iterator();
        while (sameBandwidthIterator.hasNext())
        {
          RangeValueHolder other = (RangeValueHolder)sameBandwidthIterator.next();
          if (accessUrl.bandwidth == other.bandwidth) {
            urlsByAccessType.put(other.accessType, other.url);
          }
        }
        urlsByBandwidth.put(accessUrl.bandwidth, urlsByAccessType);
      }
    }
    // HashMap key order is not specified. If several bandwidths map to the same record field,
    // whichever is visited last sets that field.
    Iterator bandwidthIterator = urlsByBandwidth.keySet().iterator();
    while (bandwidthIterator.hasNext())
    {
      Integer bandwidth = (Integer)bandwidthIterator.next();
      if (AppConfig.getInstance().debugEnabled) {
        Log.d("Common", "fetching urls of serviceType:" + AppConfig.getInstance().serviceType + "*");
      }
      // The sort order is fetched for each bandwidth, but it depends only on serviceType, so every
      // bandwidth gets the same order.
      HashMap sortOrders = EngineUtils.getSortOrders(AppConfig.getInstance().serviceType, "vod");
      if (sortOrders.get("vod") != null)
      {
        // For example, an order of "2,1" tries access type 2 first and falls back to 1. Empty
        // entries, such as the one between the commas in "2,,1", are skipped by the length check.
        String[] accessTypeOrder = ((String)sortOrders.get("vod")).split(",");
        // Take the first access type in sort order that has a url for this bandwidth
        for (int i1 = 0; i1 < accessTypeOrder.length; i1++)
        {
          if ((accessTypeOrder[i1].length() > 0) && (((HashMap)urlsByBandwidth.get(bandwidth)).get(Integer.parseInt(accessTypeOrder[i1])) != null))
          {
            // Bandwidth decides which field gets the decoded url: 500 fills link, 50 or 0 fills
            // imageUrl, and any other bandwidth fills description.
            if (bandwidth.intValue() == 500) {
              record.link = EngineUtils.decodeBase64((String)((HashMap)urlsByBandwidth.get(bandwidth)).get(Integer.valueOf(Integer.parseInt(accessTypeOrder[i1]))));
            } else if ((bandwidth.intValue() != 50) && (bandwidth.intValue() != 0) && (bandwidth != null)) {
              record.description = EngineUtils.decodeBase64((String)((HashMap)urlsByBandwidth.get(bandwidth)).get(Integer.valueOf(Integer.parseInt(accessTypeOrder[i1]))));
            } else {
              record.imageUrl = EngineUtils.decodeBase64((String)((HashMap)urlsByBandwidth.get(bandwidth)).get(Integer.valueOf(Integer.parseInt(accessTypeOrder[i1]))));
            }
            if (AppConfig.getInstance().debugEnabled) {
              Log.d("Common", "Sort ordered Bandwidth:" + bandwidth + " accesstype:" + accessTypeOrder[i1] + "  url:" + EngineUtils.decodeBase64((String)((HashMap)urlsByBandwidth.get(bandwidth)).get(Integer.valueOf(Integer.parseInt(accessTypeOrder[i1])))));
            }
            break;
          }
        }
      }
    }
    // Pairs each purchase data with each purchase item. A pack is made only when the item's closed
    // flag is "false", its itemId matches the data's purchaseItemIdRef (ignoring case), and its
    // serviceIds include the selected movie.
    for (int i = 0; i < moviesView.subscriptionList.size(); i++)
    {
      for (int n = 0; n < moviesView.serviceList.size(); n++)
      {
        if ((((PurchaseItemFragment)moviesView.serviceList.get(n)).closed != null) && (((PurchaseItemFragment)moviesView.serviceList.get(n)).closed.equalsIgnoreCase("false")) && (((PurchaseItemFragment)moviesView.serviceList.get(n)).itemId != null) && (((PurchaseItemFragment)moviesView.serviceList.get(n)).itemId.equalsIgnoreCase(((PurchaseDataFragment)moviesView.subscriptionList.get(i)).purchaseItemIdRef)))
        {
          boolean includesMovie = false;
          if (((PurchaseItemFragment)moviesView.serviceList.get(n)).serviceIds != null)
          {
            for (int i2 = 0; i2 < ((PurchaseItemFragment)moviesView.serviceList.get(n)).serviceIds.size(); i2++)
            {
              if (((String)((PurchaseItemFragment)moviesView.serviceList.get(n)).serviceIds.get(i2)).equalsIgnoreCase(moviesView.selectedMovie.movieId))
              {
                includesMovie = true;
                break;
              }
            }
          }
          if (includesMovie)
          {
            ChannelItem pack = new ChannelItem();
            pack.purchaseDataId = ((PurchaseDataFragment)moviesView.subscriptionList.get(i)).id;
            pack.purchaseItemId = ((PurchaseItemFragment)moviesView.serviceList.get(n)).itemId;
            // The pack name joins the item name and the data description with a space.
            pack.packageName = (((PurchaseItemFragment)moviesView.serviceList.get(n)).itemName + " " + ((PurchaseDataFragment)moviesView.subscriptionList.get(i)).description);
            pack.termsOfUse = ((PurchaseDataFragment)moviesView.subscriptionList.get(i)).termsOfUseText;
            // The price is turned into a string by concatenating it onto an empty string.
            pack.priceLabel = ("" + ((PurchaseDataFragment)moviesView.subscriptionList.get(i)).price);
            record.entries.add(pack);
          }
        }
      }
    }
    // The record is complete at this point and is stored before fetchAccessDetails is called.
    AppConfig.getInstance().sessionData.put(moviesView.selectedMovie.movieId, record);
    moviesView.fetchAccessDetails();
  }
}
