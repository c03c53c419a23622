/*
 * Handles a click on a pack in the subscription list. It first calls notifyStop and notifyComplete
 * on the screen, then reads the SubscriptionAdapter from the clicked view's ItemTag. Packs with no
 * type, or type "0", go straight to the terms dialog or to subscribe. Every other pack calls
 * Common.submitRequest and keeps the reply on screen.pendingUrl, then continues, shows an alert or
 * shows a toast with the failure text. Every exception raised on the way is caught and only
 * printed, so a failed click leaves no visible error.
 */
package com.bratavan.aptvnew;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.data.ItemTag;
import com.symetia.data.SubscriptionAdapter;
import com.symetia.utils.Common;

import java.util.StringTokenizer;

/**
 * Handles the "Subscribe" action when a pack is selected
 * from the subscription list.
 */
final class MovieSubscriptionClickListener implements View.OnClickListener {
    final MovieContentView screen;

    MovieSubscriptionClickListener(MovieContentView owner) {
        this.screen = owner;
    }

    @Override
    public final void onClick(final View clickedView) {
        try {
            // These calls run before the tag is read, so they happen even when the click later
            // fails. notifyComplete is called again on each path below.
            screen.notifyStop();
            screen.notifyComplete();

            // The tag must be an ItemTag whose data is a SubscriptionAdapter; any other tag throws
            // ClassCastException, which the catch below swallows.
            ItemTag tag = (ItemTag) clickedView.getTag();
            SubscriptionAdapter packData = (SubscriptionAdapter) tag.item;

            // This log reads packData fields before the null check, so a null pack with debug on
            // throws NullPointerException and lands in the catch.
            if (AppConfig.getInstance().debugEnabled) {
                Log.i("NM", "curdat.termsandconditions :" + packData.termsOfUse + "curdat.subscriptionType : "
                        + packData.subscriptionType);
            }

            if (packData != null) {
                // A null type or "0" opens the pack directly, with no submitRequest call.
                if (packData.subscriptionType == null || packData.subscriptionType.equalsIgnoreCase("0")) {
                    // Packs without a subscription type open directly, without a request
                    screen.notifyComplete();
                    screen.notifyRefresh();
                    // When terms of use exist they are shown first; otherwise playback starts
                    // straight after the network check.
                    if (packData.termsOfUse != null) {
                        screen.showConfirmDialog(packData);
                    } else {
                        screen.subscribe(packData.packId, packData.packCode);
                    }
                    return;
                }
                // The result is kept on the screen as pendingUrl; a null value means the request
                // got no usable response.
                screen.pendingUrl = Common.submitRequest(packData.packId, packData.packCode);

                // This runs once submitRequest returns, before the reply is examined, on every
                // path that does not throw.
                screen.notifyRefresh();

                // A null result shows the generic request failure dialog, and nothing else
                // happens.
                if (screen.pendingUrl == null) {
                    // The alert text comes from RequestResponseMsg2. screen.context must be a
                    // MainActivity here, otherwise the cast throws and the catch below only prints
                    // it.
                    String message = ((MainActivity) screen.context).getString(R.string.RequestResponseMsg2);
                    ((MainActivity) screen.context).getString(R.string.oktest);
                    ((MainActivity) screen.context).showMessageDialog("Alert", message, false);
                } else {
                    // Only a result starting with "SUCCESS" continues to the terms dialog or
                    // playback.
                    if (screen.pendingUrl != null && screen.pendingUrl.startsWith("SUCCESS")) {
                        // The same terms-or-subscribe order as the no-type path, but with no
                        // notifyRefresh here, since it already ran after the request.
                        screen.notifyComplete();
                        if (packData.termsOfUse != null) {
                            screen.showConfirmDialog(packData);
                        } else {
                            screen.subscribe(packData.packId, packData.packCode);
                        }
                    }

                    else if (screen.pendingUrl != null && screen.pendingUrl.startsWith("FAILED")) {
                        // The result is split on ";" and the second token of each pair is kept, so
                        // with "FAILED;msg" serviceType becomes "msg". A trailing token without a
                        // partner is skipped.
                        StringTokenizer stringTokenizer = new StringTokenizer(screen.pendingUrl, ";");
                        // With "FAILED;a;b;c" the pairs are FAILED/a and b/c, so serviceType ends
                        // as "c". With just "FAILED", serviceType keeps whatever value the screen
                        // already held.
                        while (stringTokenizer.hasMoreElements()) {
                            stringTokenizer.nextElement();
                            if (stringTokenizer.hasMoreElements()) {
                                screen.serviceType = stringTokenizer.nextElement().toString();
                            }
                        }
                        screen.notifyComplete();
                        // The toast shows the last token read; a result starting with anything
                        // other than SUCCESS or FAILED shows nothing.
                        Toast.makeText(screen.context, "" + screen.serviceType,
                                30000).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
