/*
 * Opens the details view for a clicked pack. The pack is read from the clicked view's ItemTag, the
 * packdetails layout is filled with its name, a summary line and a Subscribe button, and the
 * per-service listing is then loaded asynchronously through ServiceTypeListCallback, which carries
 * this view and its detailedlist layout down the chain.
 */
package com.bratavan.aptvnew;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetia.data.ItemTag;
import com.symetia.data.SubscriptionAdapter;

final class PackDetailsClickListener implements View.OnClickListener {

    final ContentView owner;

    PackDetailsClickListener(ContentView contentView) {
        owner = contentView;
    }

    @Override
    public final void onClick(View view) {
        try {
            SubscriptionAdapter subscriptionAdapter = (SubscriptionAdapter) ((ItemTag) view.getTag()).item;
            // A pack without an id is ignored; a missing tag or one holding something other than a
            // SubscriptionAdapter throws and ends in the catch below.
            if (subscriptionAdapter != null && subscriptionAdapter.packId != null) {
                View parent = owner.inflater.inflate(R.layout.packdetails, null);
                ((Button) parent.findViewById(R.id.subscribe)).setOnClickListener(new SubscribeClickListener(owner, subscriptionAdapter));
                ((TextView) parent.findViewById(R.id.packname)).setText(subscriptionAdapter.packName);
                TextView textView = (TextView) parent.findViewById(R.id.packdec);
                // Worked example: liveTvCount "3", videoCount "1" and description "HD" give "3
                // Live TV Channels, 1 Video Channel HD".
                String tmp = "";
                boolean c = false;
                if (subscriptionAdapter.liveTvCount != null) {
                    c = true;
                    // Counts are parsed as ints, so a non-numeric count throws, the catch below
                    // handles it and the service listing is never requested.
                    tmp = Integer.parseInt(subscriptionAdapter.liveTvCount) > 1 ? subscriptionAdapter.liveTvCount + " Live TV Channels" : subscriptionAdapter.liveTvCount + " Live TV Channel";
                }
                if (subscriptionAdapter.videoCount != null) {
                    String tmp3 = ", ";
                    // With no live TV count the separator is a single space, so the text starts
                    // with a space, e.g. " 2 Video Channels".
                    if(!c){
                        tmp3 = " ";
                    }
                    if (Integer.parseInt(subscriptionAdapter.videoCount) > 1) {
                        tmp += tmp3 + subscriptionAdapter.videoCount + " Video Channels";
                    } else {
                        tmp += tmp3 + subscriptionAdapter.videoCount + " Video Channel";
                    }
                }
                if (subscriptionAdapter.description != null) {
                    tmp += " " + subscriptionAdapter.description;
                }
                textView.setText(tmp);
                LinearLayout linearLayout = (LinearLayout) parent.findViewById(R.id.detailedlist);
                // The pack, the list layout and the whole view travel with the callback, since the
                // details are filled in and shown only after the service types arrive.
                owner.stateHelper.loadServiceTypesAsync(new ServiceTypeListCallback(owner, subscriptionAdapter, linearLayout, parent));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
