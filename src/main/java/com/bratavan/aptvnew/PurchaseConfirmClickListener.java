/*
 * Confirm button of the purchase dialog: dismisses the dialog, then subscribes the stored item.
 * Unless the approach resource is wifi and the network type is 2 with no connectionInfo,
 * subscribePack runs at once with flag false. In that one case wifi is disabled, and
 * PurchaseRetryCallback subscribes with flag true.
 */
package com.bratavan.aptvnew;

import android.app.Dialog;
import android.view.View;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.data.GalleryItem;
import com.symetia.utils.Common;
import com.symetia.utils.NetworkSwitcher;

final class PurchaseConfirmClickListener implements View.OnClickListener {
    final SettingsScreen owner;
    final Dialog dialog;
    final GalleryItem item;

    PurchaseConfirmClickListener(SettingsScreen settingsScreen, Dialog dialog, GalleryItem galleryItem) {
        this.owner = settingsScreen;
        this.dialog = dialog;
        this.item = galleryItem;
    }

    @Override
    public final void onClick(View v) {
        // An exception at any step is only printed, and the steps after it do not run.
        try {
            this.dialog.dismiss();
            if (!this.owner.context.getString(R.string.approach).equalsIgnoreCase("wifi")) {
                this.owner.subscribePack(this.item, false);
            } else if (Common.getNetworkType(this.owner.context) == 2) {
                if (AppConfig.getInstance().connectionInfo != null) {
                    this.owner.subscribePack(this.item, false);
                } else {
                    new NetworkSwitcher(this.owner.context).disableWifi(new PurchaseRetryCallback(this));
                }
            } else {
                this.owner.subscribePack(this.item, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
