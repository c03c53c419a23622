/*
 * Handles a pack's Subscribe button. A pack whose subscriptionType is null or "0" goes straight to
 * the terms dialog or to submission; any other pack first runs Common.submitRequest, and its
 * result string selects an alert, the same terms-or-submit step, or a toast with the failure text.
 */
package com.bratavan.aptvnew;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.data.SubscriptionAdapter;
import com.symetia.utils.Common;

import java.util.StringTokenizer;

final class SubscribeClickListener implements View.OnClickListener {

    final ContentView owner;
    final SubscriptionAdapter pack;

    SubscribeClickListener(ContentView contentView, SubscriptionAdapter subscriptionAdapter) {
        owner = contentView;
        pack = subscriptionAdapter;
    }

    @Override
    public final void onClick(View view) {
        // Stop and complete notifications are sent before any branch, so they run whichever path
        // follows.
        owner.notifyStop();
        owner.notifyComplete();
        if (AppConfig.getInstance().debugEnabled) {
            Log.i("NM", "data.termsandconditions :" + pack.termsOfUse + "data.subscriptionType : " + pack.subscriptionType);
        }
        if (pack.subscriptionType == null || pack.subscriptionType.equalsIgnoreCase("0")) {
            owner.notifyRefresh();
            // With terms of use present the update dialog is shown instead of submitting; without
            // them submitWithNetworkCheck sends the pack id and code directly.
            if (pack.termsOfUse != null) {
                owner.showUpdateDialog(pack);
                return;
            } else {
                owner.submitWithNetworkCheck(pack.packId, pack.packCode);
                return;
            }
        }
        // The result is stored on ContentView.submitResult, replacing any earlier one, and is
        // checked by prefix below; a result starting with neither SUCCESS nor FAILED does nothing
        // after the refresh.
        owner.submitResult = Common.submitRequest(pack.packId, pack.packCode);
        owner.notifyRefresh();
        // A null result shows an alert with the RequestResponseMsg2 text.
        if (owner.submitResult == null) {
            MainActivity mainActivity = (MainActivity) owner.context;
            String drawer1 = ((MainActivity) owner.context).getString(R.string.RequestResponseMsg2);
            ((MainActivity) owner.context).getString(R.string.oktest);
            mainActivity.showMessageDialog("Alert", drawer1, false);
            return;
        } else if (owner.submitResult != null && owner.submitResult.startsWith("SUCCESS")) {
            // A SUCCESS result goes through the same terms-or-submit step as the packs handled
            // above.
            if (pack.termsOfUse != null) {
                owner.showUpdateDialog(pack);
                return;
            } else {
                owner.submitWithNetworkCheck(pack.packId, pack.packCode);
                return;
            }
        } else if (owner.submitResult != null && owner.submitResult.startsWith("FAILED")) {
            // Reads tokens in pairs and keeps the second of each pair, so "FAILED;No balance"
            // gives "No balance"; a trailing unpaired token is skipped.
            StringTokenizer stringTokenizer = new StringTokenizer(owner.submitResult, ";");
            while (stringTokenizer.hasMoreElements()) {
                stringTokenizer.nextElement();
                if (stringTokenizer.hasMoreElements()) {
                    owner.failureMessage = stringTokenizer.nextElement().toString();
                }
            }
            owner.notifyStop();
            // If the result held no second token, failureMessage keeps whatever value it had
            // before, and concatenating "" turns a null message into the text "null".
            Toast.makeText(owner.context, owner.failureMessage + "", 30000).show();
            return;
        }
    }
}
