/*
 * Builds the pack details listing from the pack's detail rows, one section per service type. Each
 * section is a packdetails_inner view whose title names the type and whose list holds a numbered
 * line per matching service; sections are added to the layout held by the parent
 * ServiceTypeListCallback. After all rows are processed PackDetailsShowRunnable is posted to the
 * main looper to pass the view on; with no rows a SUBSCRIPTION_DETAILS query for the pack goes to
 * EmptyListCallback instead.
 */
package com.bratavan.aptvnew;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellavik.android.engine.listener.CallbackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class PackDetailsListCallback implements CallbackListener {

    final ServiceTypeListCallback parent;
    final List<String> serviceTypes;

    PackDetailsListCallback(ServiceTypeListCallback callback, List<String> list) {
        parent = callback;
        serviceTypes = list;
    }

    @Override
    public final void onResult(List data) {
        if (data != null && data.size() != 0) {
            String tmp = new String();
            // Types are visited in the order ServiceTypeListCallback collected them and rows are
            // scanned in full for each type, so services keep their row order within a section.
            for (int j = 0; j < serviceTypes.size(); j++) {
                View inner = parent.owner.inflater.inflate(R.layout.packdetails_inner, null);
                TextView recentItemTitle = (TextView) inner.findViewById(R.id.itemtitle);
                LinearLayout linearLayout = (LinearLayout) inner.findViewById(R.id.detailedlist);
                boolean packList = false;
                boolean added = false;
                int count = 0;
                // Rows are read as HashMaps keyed by column name; the type id match ignores case.
                for (int i = 0; i < data.size(); i++) {
                    ((String) ((HashMap) data.get(i)).get("PACKSUBSCRIBED")).equalsIgnoreCase("1");

                    if (serviceTypes.get(j).equalsIgnoreCase((String) ((HashMap) data.get(i)).get("SERVICE_TYPE_ID"))) {
                        // The first matching row sets the section title and restarts numbering at
                        // 1, and later rows of the same type count up, so two TV rows are shown as
                        // " 1. " and " 2. ".
                        if (!added) {
                            tmp += "\n";
                            // Type ids "1" and "4" get fixed titles; any other type takes its
                            // title from the row's SERVICE_TYPE_NAME.
                            if (serviceTypes.get(j).equalsIgnoreCase("1")) {
                                tmp += "TV:\n";
                                recentItemTitle.setText("Live TV channels:");
                            } else if (serviceTypes.get(j).equalsIgnoreCase("4")) {
                                tmp += "VIDEOS:\n";
                                recentItemTitle.setText("Videos:");
                            } else {
                                tmp += (String) ((HashMap) data.get(i)).get("SERVICE_TYPE_NAME") + ":\n";
                                recentItemTitle.setText((String) ((HashMap) data.get(i)).get("SERVICE_TYPE_NAME") + " :");
                            }
                            added = true;
                            count = 1;
                        } else
                            count++;
                        tmp += count + ". ";
                        tmp += (String) ((HashMap) data.get(i)).get("SERVICE_NAME");
                        tmp += "\n";

                        View framlayout = parent.owner.inflater.inflate(R.layout.packdetails_inner_item, null);
                        TextView servicename = (TextView) framlayout.findViewById(R.id.itemservicename);
                        servicename.setText(" " + count + ". " + (String) ((HashMap) data.get(i)).get("SERVICE_NAME"));
                        linearLayout.addView(framlayout);
                        packList = true;
                    }
                }
                // A section is attached only when at least one row matched its type, so types with
                // no services leave no empty title behind.
                if (packList)
                    parent.layout.addView(inner);
            }
            // Posted to the main looper so the view is handed on from the UI thread.
            new Handler(Looper.getMainLooper()).post(new PackDetailsShowRunnable(this));
        } else {
            List<String> namesList = new ArrayList<String>();
            namesList.add("PITEM_REF_NAME");
            parent.owner.stateHelper.queryRowsAsync("SUBSCRIPTION_DETAILS", parent.pack.packId, "PITEM_REF_NAME", namesList, new EmptyListCallback(this));
        }
    }

}
