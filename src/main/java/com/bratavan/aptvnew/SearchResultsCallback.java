/*
 * Turns raw search rows into display maps for the activity's carousel. Each row is copied field by
 * field into a new map with fixed extra fields, added to sortedResults and mapped to its service
 * type id in serviceIdMap. When any results exist, the current position is saved so
 * CloseSearchClickListener can restore it, and the list is sorted and shown in the current
 * section's carousel. Otherwise a toast reports that nothing was found.
 */
package com.bratavan.aptvnew;

import android.widget.Toast;

import com.ellavik.android.engine.listener.CallbackListener;

import java.util.HashMap;
import java.util.List;

final class SearchResultsCallback implements CallbackListener {
    final MainActivity activity;

    SearchResultsCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onResult(List list) {
        // The raw list is treated as rows of string-to-string maps; a null list adds nothing and
        // ends in the no-results toast unless sortedResults already holds entries.
        List<HashMap<String, String>> serviceList = list;
        if (serviceList != null) {
            for (int i = 0; i < serviceList.size(); i++) {
                HashMap<String, Object> result = new HashMap<String, Object>();
                result.put("SERVICE_ID_NAME", serviceList.get(i).get("SERVICE_ID_NAME"));
                result.put("SERVICE_NAME", serviceList.get(i).get("SERVICE_NAME"));
                result.put("SERVICE_TYPE_ID", (serviceList.get(i)).get("SERVICE_TYPE_ID"));
                // Type id "1" is labelled Live TV and "4" Videos, compared ignoring case; any
                // other id uses the row's SERVICE_TYPE_NAME as its GENRE.
                if ((serviceList.get(i)).get("SERVICE_TYPE_ID").equalsIgnoreCase("1")) {
                    result.put("GENRE", "Live TV");
                } else if ((serviceList.get(i)).get("SERVICE_TYPE_ID").equalsIgnoreCase("4")) {
                    result.put("GENRE", "Videos");
                } else {
                    result.put("GENRE", serviceList.get(i).get("SERVICE_TYPE_NAME"));
                }

                // The row's own GENRE is kept under actualgenre, because GENRE in the new map
                // holds the display label.
                result.put("actualgenre", serviceList.get(i).get("GENRE"));
                result.put("SEC_GENRE", serviceList.get(i).get("SEC_GENRE"));
                result.put("EMERGENCY", serviceList.get(i).get("EMERGENCY"));
                // Rows of type "4" always get FLAG1 "1"; all other rows copy FLAG1 from the row.
                if ((serviceList.get(i)).get("SERVICE_TYPE_ID").equalsIgnoreCase("4")) {
                    result.put("FLAG1", "1");
                } else {
                    result.put("FLAG1", serviceList.get(i).get("FLAG1"));
                }
                result.put("FLAG2", serviceList.get(i).get("FLAG2"));
                result.put("PRICECATEGORY_VALUE", serviceList.get(i).get("PRICECATEGORY_VALUE"));
                // COUNT and eposideinfo start at "0", and searchresults is "1" for every map built
                // here.
                result.put("COUNT", "0");
                result.put("EPGENABLED", serviceList.get(i).get("EPGENABLED"));
                result.put("LANGAUGE", serviceList.get(i).get("LANGAUGE"));
                result.put("PICTUREURI", serviceList.get(i).get("PICTUREURI"));
                result.put("eposideinfo", "0");
                result.put("searchresults", "1");
                activity.sortedResults.add(result);
                activity.serviceIdMap.put(result, serviceList.get(i).get("SERVICE_TYPE_ID"));
            }
        }

        // SearchEditorActionListener cleared sortedResults before the search began, so this count
        // covers only this search's rows.
        if (activity.sortedResults.size() > 0) {
            activity.savedPosition = activity.currentPosition;
            MainActivity.sortSearchResults(activity);
            activity.getSection(activity.currentPosition).showCarousel(activity.sortedResults, null, -1, null, null);
        } else {
            Toast.makeText(activity, "No Search Results Found", Toast.LENGTH_SHORT).show();
        }
    }
}
