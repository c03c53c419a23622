/*
 * Builds the pack details display from query rows. For each service type id in the given list it
 * inflates a section, titles it and adds one numbered item for each matching row, then posts a
 * focus refresh to the main thread. A null or empty result instead starts a fallback query for
 * subscription details, answered by EmptySubscriptionCallback. The ServiceTypeCallback supplies
 * the target layout, the movies view with its inflater and state helper, and the pack id.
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

final class PackDetailsCallback implements CallbackListener {
    PackDetailsCallback(ServiceTypeCallback callback, List list) {
        host = callback;
        serviceTypeIds = list;
    }

    @Override
    public void onResult(List data) {
        if ((data == null) || (data.size() == 0)) {
            // The fallback asks for the PITEM_REF_NAME column of SUBSCRIPTION_DETAILS for this
            // pack id.
            final List sub = new ArrayList();
            sub.add("PITEM_REF_NAME");
            host.moviesView.stateHelper.queryRowsAsync("SUBSCRIPTION_DETAILS", host.data.packId, "PITEM_REF_NAME", sub, new EmptySubscriptionCallback(this));
        } else {
            String listToBeDisp = new String();
            // Sections follow the order of serviceTypeIds; a section is added even when no row
            // matches its id, with no title and an empty list.
            for (int h = 0; h < serviceTypeIds.size(); h++) {
                int serviceCount = 0;
                boolean serviceTypeHeader = false;
                // Inflated with a null root, so the section gets layout params only when it is
                // added to host.layout.
                View packView = host.moviesView.inflater.inflate(R.layout.packdetails_inner, null);
                TextView serviceTypeName = (TextView) packView.findViewById(R.id.itemtitle);
                LinearLayout detailLayout = (LinearLayout) packView.findViewById(R.id.detailedlist);

                for (int j = 0; j < data.size(); j++) {
                    ((String) ((HashMap) data.get(j)).get("PACKSUBSCRIBED")).equalsIgnoreCase("1");
                    // The match ignores case; a row without SERVICE_TYPE_ID never matches, since
                    // equalsIgnoreCase returns false for null.
                    if (((String) serviceTypeIds.get(h)).equalsIgnoreCase(((String) ((HashMap) data.get(j)).get("SERVICE_TYPE_ID")))) {
                        // The first matching row sets the section title: ids "1" and "4" get fixed
                        // titles, any other id uses that row's SERVICE_TYPE_NAME.
                        if (!serviceTypeHeader) {
                            listToBeDisp += "\n";
                            if (((String) serviceTypeIds.get(h)).equalsIgnoreCase("1")) {
                                listToBeDisp += "TV:\n";
                                serviceTypeName.setText("Live TV channels:");
                            } else if (((String) serviceTypeIds.get(h)).equalsIgnoreCase("4")) {
                                listToBeDisp += "VIDEOS:\n";
                                serviceTypeName.setText("Videos:");
                            } else {
                                listToBeDisp += ((HashMap) data.get(j)).get("SERVICE_TYPE_NAME") + ":\n";
                                serviceTypeName.setText(((HashMap) data.get(j)).get("SERVICE_TYPE_NAME") + " :");
                            }
                            // serviceCount numbers the items within each section from 1, so three
                            // matching rows become "1.", "2." and "3.".
                            serviceCount++;
                            serviceTypeHeader = true;
                        } else {
                            serviceCount++;
                        }
                        listToBeDisp += serviceCount + ". ";
                        listToBeDisp += ((HashMap) data.get(j)).get("SERVICE_NAME");
                        listToBeDisp += "\n";
                        View customView = host.moviesView.inflater.inflate(
                                R.layout.packdetails_inner_item, null);
                        TextView dispName = (TextView) customView.findViewById(R.id.itemservicename);
                        dispName.setText(" " + serviceCount + ". " + ((HashMap) data.get(j)).get("SERVICE_NAME"));
                        detailLayout.addView(customView);
                    }
                }
                host.layout.addView(packView);
            }
            // The refresh is posted only after every section has been added.
            Handler packDetailHandler = new Handler(
                    Looper.getMainLooper());
            packDetailHandler.post(new PackDetailsRefreshRunnable(this));
        }
    }

    final ServiceTypeCallback host;
    final List serviceTypeIds;

}
