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

/**
 * Receives parsed fragments for the selected movie and builds its ItemRecord: playback urls chosen
 * per bandwidth, plus the purchasable packs that include this service.
 */
final class FragmentParseCallback
  implements ContentListener
{
  final MovieContentView moviesView;

  FragmentParseCallback(MovieContentView movieContentView)
  {
    moviesView = movieContentView;
  }
  
  @Override
  public final void onResult(List paramList, boolean paramBoolean, int paramInt)
  {
    // Any status other than 200 ends the request silently; only the wait dialog is dismissed.
    if (paramInt != 200)
    {
      moviesView.notifyRefresh();
      return;
    }
    if ((paramList == null) || (paramList.size() == 0))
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
    ItemRecord localItemRecord = new ItemRecord();
    // The record is keyed and titled by the selected movie's service id; the same id is the key in
    // AppConfig.sessionData below.
    localItemRecord.title = moviesView.selectedMovie.movieId;
    ArrayList localArrayList1 = new ArrayList();
    for (int k = 0; k < paramList.size(); k++)
    {
      // Fragment types are compared with ==, so a match depends on the engine passing the same
      // String instances as these literals.
      if (((DataRecord)paramList.get(k)).fragmentType == "PURCHASE_DATA") {
        // Purchase fragments are appended to the view's lists, not replaced, so repeated parses
        // keep adding to them.
        moviesView.subscriptionList.add((PurchaseDataFragment)paramList.get(k));
      } else if (((DataRecord)paramList.get(k)).fragmentType == "PURCHASE_ITEM") {
        moviesView.serviceList.add((PurchaseItemFragment)paramList.get(k));
      } else if (((DataRecord)paramList.get(k)).fragmentType == "ACCESS") {
        localArrayList1.add((AccessFragment)paramList.get(k));
      }
    }
    HashMap localHashMap1 = new HashMap();
    ArrayList localArrayList2 = new ArrayList();
    Iterator localIterator1 = localArrayList1.iterator();
    while (localIterator1.hasNext())
    {
      AccessFragment localAccessFragment2 = (AccessFragment)localIterator1.next();
      if (localAccessFragment2.serviceIdRef.equalsIgnoreCase(moviesView.selectedMovie.movieId))
      {
        // operatorIds is matched as a comma-delimited list with surrounding commas, e.g. ",12,7,"
        // contains ",7,", so operator 7 is found but 17 is not.
        boolean bool1 = localAccessFragment2.circleIds.indexOf("," + AppConfig.getInstance().circleId + ",") != -1;
        boolean bool2 = false;
        if (!bool1)
        {
          // An operator entry of 0 makes the access fragment usable for any operator.
          int m = localAccessFragment2.circleIds.indexOf(",0,");
          bool2 = false;
          if (m != -1) {
            bool2 = true;
          }
        }
        else
        {
          bool2 = true;
        }
        if (bool2)
        {
          // Quality (the access type MovieContentView plays with) is overwritten by each accepted
          // fragment, so the last accepted one wins.
          localItemRecord.quality = String.valueOf(localAccessFragment2.accessType);
          new StringBuilder().append(localAccessFragment2.bandwidth);
          RangeValueHolder localRangeValueHolder = new RangeValueHolder();
          localRangeValueHolder.endValue = localAccessFragment2.bandwidth;
          localRangeValueHolder.startValue = localAccessFragment2.accessType;
          localRangeValueHolder.text = localAccessFragment2.accessServerUrl;
          localArrayList2.add(localRangeValueHolder);
        }
      }
    }
    // Group the access urls by bandwidth, keyed by access type
    Iterator localIterator2 = localArrayList2.iterator();
    while (localIterator2.hasNext())
    {
      RangeValueHolder localRangeValueHolder3 = (RangeValueHolder)localIterator2.next();
      // Each bandwidth is grouped once; a later holder with an already grouped bandwidth is
      // skipped.
      if (localHashMap1.get(localRangeValueHolder3.endValue) == null)
      {
        HashMap localHashMap2 = new HashMap();
        Iterator localIterator3 = localArrayList2.iterator();
        while (localIterator3.hasNext())
        {
          RangeValueHolder localRangeValueHolder4 = (RangeValueHolder)localIterator3.next();
          // Bandwidths are compared as references; equal values outside the small Integer cache
          // may not group together.
          if (localRangeValueHolder3.endValue == localRangeValueHolder4.endValue) {
            // Within one bandwidth a later url for the same access type replaces an earlier one.
            localHashMap2.put(localRangeValueHolder4.startValue, localRangeValueHolder4.text);
          }
        }
        localHashMap1.put(localRangeValueHolder3.endValue, localHashMap2);
      }
    }
    Iterator localIterator4 = localHashMap1.keySet().iterator();
    new ArrayList();
    while (localIterator4.hasNext())
    {
      Integer localInteger = (Integer)localIterator4.next();
      if (AppConfig.getInstance().debugEnabled) {
        Log.d("Common", "fetching urls of serviceType:" + AppConfig.getInstance().serviceType + "*");
      }
      // The sort order is the same for every bandwidth, so it could be fetched once before the
      // loop without changing the result.
      HashMap localHashMap3 = EngineUtils.getSortOrders(AppConfig.getInstance().serviceType, "vod");
      if (localHashMap3.get("vod") != null)
      {
        String[] arrayOfString = ((String)localHashMap3.get("vod")).split(",");
        // Take the first access type in sort order that has a url for this bandwidth
        for (int i1 = 0; i1 < arrayOfString.length; i1++)
        {
          // Empty entries from the split, such as from "1,,2", are skipped; a non-numeric entry
          // throws NumberFormatException.
          if ((arrayOfString[i1].length() > 0) && (((HashMap)localHashMap1.get(localInteger)).get(Integer.parseInt(arrayOfString[i1])) != null))
          {
            // Bandwidth 500 fills the link, 50 and 0 fill imageUrl, and any other bandwidth fills
            // description; each is decoded from Base64.
            if (localInteger.intValue() == 500) {
              localItemRecord.link = EngineUtils.decodeBase64((String)((HashMap)localHashMap1.get(localInteger)).get(Integer.valueOf(Integer.parseInt(arrayOfString[i1]))));
            } else if ((localInteger.intValue() != 50) && (localInteger.intValue() != 0) && (localInteger != null)) {
              localItemRecord.description = EngineUtils.decodeBase64((String)((HashMap)localHashMap1.get(localInteger)).get(Integer.valueOf(Integer.parseInt(arrayOfString[i1]))));
            } else {
              localItemRecord.imageUrl = EngineUtils.decodeBase64((String)((HashMap)localHashMap1.get(localInteger)).get(Integer.valueOf(Integer.parseInt(arrayOfString[i1]))));
            }
            if (AppConfig.getInstance().debugEnabled) {
              Log.d("Common", "Sort ordered Bandwidth:" + localInteger + " accesstype:" + arrayOfString[i1] + "  url:" + EngineUtils.decodeBase64((String)((HashMap)localHashMap1.get(localInteger)).get(Integer.valueOf(Integer.parseInt(arrayOfString[i1])))));
            }
            break;
          }
        }
      }
    }
    // Every pack pairs a purchase data fragment with an unsubscribed purchase item whose idName
    // matches its purchaseItemIdRef and whose serviceIds include this movie.
    for (int i = 0; i < moviesView.subscriptionList.size(); i++)
    {
      for (int n = 0; n < moviesView.serviceList.size(); n++)
      {
        if ((((PurchaseItemFragment)moviesView.serviceList.get(n)).closed != null) && (((PurchaseItemFragment)moviesView.serviceList.get(n)).closed.equalsIgnoreCase("false")) && (((PurchaseItemFragment)moviesView.serviceList.get(n)).itemId != null) && (((PurchaseItemFragment)moviesView.serviceList.get(n)).itemId.equalsIgnoreCase(((PurchaseDataFragment)moviesView.subscriptionList.get(i)).purchaseItemIdRef)))
        {
          boolean bool4 = false;
          if (((PurchaseItemFragment)moviesView.serviceList.get(n)).serviceIds != null)
          {
            for (int i2 = 0; i2 < ((PurchaseItemFragment)moviesView.serviceList.get(n)).serviceIds.size(); i2++)
            {
              if (((String)((PurchaseItemFragment)moviesView.serviceList.get(n)).serviceIds.get(i2)).equalsIgnoreCase(moviesView.selectedMovie.movieId))
              {
                bool4 = true;
                break;
              }
            }
          }
          if (bool4)
          {
            ChannelItem localChannelItem = new ChannelItem();
            localChannelItem.purchaseDataId = ((PurchaseDataFragment)moviesView.subscriptionList.get(i)).id;
            localChannelItem.purchaseItemId = ((PurchaseItemFragment)moviesView.serviceList.get(n)).itemId;
            localChannelItem.packageName = (((PurchaseItemFragment)moviesView.serviceList.get(n)).itemName + " " + ((PurchaseDataFragment)moviesView.subscriptionList.get(i)).description);
            localChannelItem.termsOfUse = ((PurchaseDataFragment)moviesView.subscriptionList.get(i)).termsOfUseText;
            // Concatenating with "" turns the price into its string form.
            localChannelItem.priceLabel = ("" + ((PurchaseDataFragment)moviesView.subscriptionList.get(i)).price);
            localItemRecord.entries.add(localChannelItem);
          }
        }
      }
    }
    // The finished record is cached globally before the details are shown.
    AppConfig.getInstance().sessionData.put(moviesView.selectedMovie.movieId, localItemRecord);
    moviesView.fetchAccessDetails();
  }
}
