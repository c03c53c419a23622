/*
 * Click handler for a retry button: it dismisses its dialog and sends the stored pack's id and
 * code again through ContentView.submitWithNetworkCheck.
 */
package com.bratavan.aptvnew;

import android.app.Dialog;
import android.view.View;

import com.symetia.data.SubscriptionAdapter;

final class DialogRetryClickListener implements View.OnClickListener {

    final ContentView owner;
    final Dialog dialog;
    final SubscriptionAdapter pack;

    DialogRetryClickListener(ContentView contentView, Dialog dialog1, SubscriptionAdapter subscriptionAdapter) {
        owner = contentView;
        dialog = dialog1;
        pack = subscriptionAdapter;
    }

    @Override
    public final void onClick(View view) {
        // An exception from dismissing or resubmitting is printed and not rethrown, so it never
        // leaves the click handler.
        try {
            dialog.dismiss();
            owner.submitWithNetworkCheck(pack.packId, pack.packCode);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
