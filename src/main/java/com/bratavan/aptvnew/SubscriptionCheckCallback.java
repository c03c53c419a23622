/*
 * Takes the purchase records returned for an item and reads the purchase item and purchase data
 * names from the first record. It hands both to MovieContentView.fetchRemainingTime together with
 * a BalanceCallback that holds this callback, so the balance step can reach the screen, the access
 * info and ref.
 */
package com.bratavan.aptvnew;

import com.ellavik.android.engine.listener.CallbackListener;
import com.symetia.data.AccessInfoData;

import java.util.HashMap;
import java.util.List;

/**
 * Performs subscription status check prior to playback.
 */
final class SubscriptionCheckCallback implements CallbackListener {
        final MovieContentView screen;
        final AccessInfoData accessInfo;
        final String ref;

        SubscriptionCheckCallback(MovieContentView owner, AccessInfoData data, String previousRef) {
            this.screen = owner;
            this.accessInfo = data;
            this.ref = previousRef;
        }

        @Override
        public final void onResult(List purchaseDetail) {
            String purchaseData = null;
            String emptyValue = new String();
            String purchaseItem = new String();
            // With a null or empty list, purchaseItem becomes null and purchaseData keeps its
            // initial null, so fetchRemainingTime receives two nulls.
            if (purchaseDetail != null && purchaseDetail.size() > 0) {
                if (purchaseDetail != null && purchaseDetail.size() > 0) {
                    purchaseData = (String) ((HashMap) purchaseDetail.get(0)).get("PURCHASEDATA_ID_NAME");
                    purchaseItem = (String) ((HashMap) purchaseDetail.get(0)).get("PURCHASEITEM_ID_NAME");
                } else {
                    purchaseData = emptyValue;
                }
            } else {
                purchaseItem = null;
            }

            screen.fetchRemainingTime(purchaseItem, purchaseData,
                    new BalanceCallback(this, purchaseItem, purchaseData));
        }
    };
