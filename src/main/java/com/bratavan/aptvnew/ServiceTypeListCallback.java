/*
 * Second step of showing pack details: it collects the distinct SERVICE_TYPE_ID values from the
 * rows it receives and requests the pack's detail rows, giving PackDetailsListCallback those ids
 * and itself, whose owner, pack, layout and view that callback reads later.
 */
package com.bratavan.aptvnew;

import android.view.View;
import android.widget.LinearLayout;

import com.ellavik.android.engine.listener.CallbackListener;
import com.symetia.data.SubscriptionAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class ServiceTypeListCallback implements CallbackListener {

    final ContentView owner;
    final SubscriptionAdapter pack;
    final LinearLayout layout;
    final View view;

    ServiceTypeListCallback(ContentView contentView, SubscriptionAdapter subscriptionAdapter, LinearLayout linearLayout, View view) {
        owner = contentView;
        pack = subscriptionAdapter;
        layout = linearLayout;
        this.view = view;
    }

    @Override
    public final void onResult(List data) {
        // A null or empty result stops the chain here, so no pack details are requested and the
        // details view is never handed on.
        if (data != null && data.size() != 0) {
            // distinct service type ids, in order of first appearance
            List<String> values = new ArrayList<String>();
            boolean alr = false;
            for (int i = 0; i < data.size(); i++) {
                // The check ignores case, so "a" and "A" count once and the first spelling is
                // kept; e.g. ids 1, 4, 1, 4 give [1, 4].
                alr = false;
                for (int j = 0; j < values.size(); j++) {
                    if (values.get(j).equalsIgnoreCase((String) ((HashMap) data.get(i)).get("SERVICE_TYPE_ID"))) {
                        alr = true;
                        break;
                    }
                }
                if (!alr)
                    values.add((String) ((HashMap) data.get(i)).get("SERVICE_TYPE_ID"));

            }
            // The detail rows are fetched for the same pack id whose types were just collected.
            owner.stateHelper.getPackDetailsAsync(pack.packId, new PackDetailsListCallback(this, values));
        }
    }
}
