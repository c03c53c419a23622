/*
 * Handles a tap on a pack whose GalleryItem is stored as the view's tag, and chooses between
 * unsubscribing, showing a confirm dialog and subscribing. Items flagged as subscribed are
 * unsubscribed only when they match the owner's current purchase. Items with a non-zero
 * subscriptionType first go through Common.submitRequest and act on its reply; the rest subscribe
 * directly. When the approach resource is wifi, the network type is 2 and AppConfig has no
 * connectionInfo, wifi is disabled first and a retry callback finishes the call with its flag set
 * to true.
 */
package com.bratavan.aptvnew;

import android.view.View;
import android.widget.Toast;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.data.GalleryItem;
import com.symetia.utils.Common;
import com.symetia.utils.NetworkSwitcher;

import java.util.StringTokenizer;

final class PackSubscribeClickListener implements View.OnClickListener {
    final SettingsScreen owner;

    PackSubscribeClickListener(SettingsScreen settingsScreen) {
        this.owner = settingsScreen;
    }

    @Override
    public final void onClick(View v) {
        // A view without a GalleryItem tag is ignored; any other tag type throws
        // ClassCastException.
        GalleryItem item = (GalleryItem) v.getTag();
        if (item != null) {
            this.owner.notifyComplete();
            // A null isSubscribedFlag is treated the same as true.
            if (item.isSubscribedFlag == null || item.isSubscribedFlag.equalsIgnoreCase("true")) {
                // Example: with isSubscribed true and selectedPurchaseId P1, an item coded p1
                // proceeds; an item coded P2, or isSubscribed false, returns after notifyComplete
                // only.
                if (!this.owner.isSubscribed || !item.code.equalsIgnoreCase(this.owner.selectedPurchaseId)) {
                    return;
                }
                owner.notifyStop();
                // Only network type 2 with no connectionInfo waits for disableWifi; every other
                // case unsubscribes at once with flag false.
                if (this.owner.context.getString(R.string.approach).equalsIgnoreCase("wifi")) {
                    if (Common.getNetworkType(this.owner.context) != 2) {
                        owner.unsubscribePack(item, false);
                        return;
                    } else if (AppConfig.getInstance().connectionInfo == null) {
                        new NetworkSwitcher(this.owner.context).disableWifi(new SubscribeConfirmRetryCallback(this, item));
                        return;
                    }
                }
                owner.unsubscribePack(item, false);
            } else if (item.subscriptionType != null) {
                if (item.subscriptionType != null && !item.subscriptionType.equalsIgnoreCase("0")) {
                    // The reply string drives the next step: null shows an alert, a SUCCESS prefix
                    // confirms or subscribes, a FAILED prefix shows its message, and anything else
                    // stops here.
                    owner.lastSelectedId = Common.submitRequest(item.pitemId, item.code);
                    owner.notifyRefresh();
                    if (owner.lastSelectedId == null) {
                        MainActivity activity = (MainActivity) owner.context;
                        String message = ((MainActivity) owner.context).getString(R.string.RequestResponseMsg2);
                        ((MainActivity) owner.context).getString(R.string.oktest);
                        activity.showMessageDialog("Alert", message, false);
                        return;
                    }
                    if (owner.lastSelectedId != null && owner.lastSelectedId.startsWith("SUCCESS")) {
                        if (item.termsAndConditions != null) {
                            owner.showConfirmDialog(item);
                            return;
                        } else {
                            owner.subscribePack(item, false);
                            return;
                        }
                    }

                    if (owner.lastSelectedId != null && owner.lastSelectedId.startsWith("FAILED")) {
                        // Tokens are read in pairs of status and message; a trailing status
                        // without a message is skipped.
                        StringTokenizer stringTokenizer = new StringTokenizer(owner.lastSelectedId, ";");

                        // the message follows the status token
                        while (stringTokenizer.hasMoreElements()) {
                            stringTokenizer.nextElement();
                            if (stringTokenizer.hasMoreElements()) {
                                owner.headerText = stringTokenizer.nextElement().toString();
                            }
                        }

                        // Example: FAILED;Pack unavailable leaves headerText as Pack unavailable,
                        // while a bare FAILED leaves headerText unchanged.
                        owner.notifyRefresh();
                        Toast.makeText(owner.context, "" + owner.headerText, 30000).show();
                        return;
                    } else {
                        return;
                    }
                } else {
                    // A subscriptionType of 0 skips submitRequest and goes straight to the terms
                    // check.
                    owner.notifyRefresh();
                    if (item.termsAndConditions != null) {
                        owner.showConfirmDialog(item);
                        return;
                    } else {
                        owner.subscribePack(item, false);
                        return;
                    }
                }
            } else {
                // subscriptionType is null here; unlike the unsubscribe path, isActive is set
                // before wifi is disabled.
                owner.notifyStop();
                if (owner.context.getString(R.string.approach).equalsIgnoreCase("wifi")) {
                    if (Common.getNetworkType(this.owner.context) == 2) {
                        if (AppConfig.getInstance().connectionInfo != null) {
                            this.owner.subscribePack(item, false);
                            return;
                        } else {
                            this.owner.isActive = true;
                            new NetworkSwitcher(this.owner.context).disableWifi(new WifiSubscribeRetryCallback(this, item));
                            return;
                        }
                    }
                    owner.subscribePack(item, false);
                    return;
                }
                owner.subscribePack(item, false);
            }
        }
    }
}
