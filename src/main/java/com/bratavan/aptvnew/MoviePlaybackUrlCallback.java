/*
 * Runs once the purchase details for a content item arrive. It reads the purchase data, the
 * purchase item and the subscription type from the first row map. It builds a request URL from the
 * AccessInfoData plus those values, then picks one route. Access type "1" opens a signed URL
 * through an ACTION_VIEW intent. Otherwise, network type 2, or any subscription type other than
 * "131", hides minutesLeftText and starts playback, while "131" hands the URL to the screen's
 * fetchAccessUrl. URL-building and playback exceptions are printed or logged, never rethrown.
 */
package com.bratavan.aptvnew;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.listener.CallbackListener;
import com.ellavik.android.engine.utils.EngineUtils;
import com.symetia.data.AccessInfoData;
import com.symetia.utils.Common;

import java.security.SignatureException;
import java.util.HashMap;
import java.util.List;

/**
 * Handles purchase details and decides playback URL building path.
 */
final class MoviePlaybackUrlCallback implements CallbackListener {
        final MovieContentView screen;
        final AccessInfoData accessInfo;

        MoviePlaybackUrlCallback(MovieContentView owner, AccessInfoData data) {
            this.screen = owner;
            this.accessInfo = data;
        }

        @Override
        public final void onResult(List purchaseDetail) {
            // notifyRefresh runs before the list is checked, so it happens for every result,
            // including a null or empty list.
            screen.notifyRefresh();
            String purchaseItem = new String();
            String purchaseData = new String();
            String subscType=new String();
            // With no purchase detail, all three values stay empty strings rather than null, so
            // the equalsIgnoreCase call below cannot throw.
            if (purchaseDetail != null && purchaseDetail.size() > 0) {
                // Only the first row is read, and it must be a HashMap; any later rows are
                // ignored.
                purchaseData = (String) ((HashMap) purchaseDetail.get(0)).get("PURCHASEDATA_ID_NAME");
                purchaseItem = (String) ((HashMap) purchaseDetail.get(0)).get("PURCHASEITEM_ID_NAME");
                subscType = (String) ((HashMap) purchaseDetail.get(0)).get("SUBSCRIPTION_TYPE");
            }

            if (AppConfig.getInstance().debugEnabled)
            {
                Log.e("ContentView","purchaseData :"+purchaseData);
                Log.e("ContentView","purchaseItem :"+purchaseItem);
                Log.e("ContentView","subscriptionType :"+subscType);
            }

            String accessUrl = null;
            try {
                // A SignatureException only leaves accessUrl null, which then goes to playback or
                // fetchAccessUrl.
                accessUrl = EngineUtils.buildRequestUrl(accessInfo.accessUrl, accessInfo.serviceName,
                        accessInfo.serviceTypeId, purchaseItem, purchaseData,
                        accessInfo.contentName, null, accessInfo.accessType);
            } catch (SignatureException e1) {
                e1.printStackTrace();
            }

            // Access type "1" opens the signed URL in an external viewer rather than in the
            // built-in player.
            if(accessInfo.accessType!=null && accessInfo.accessType.equalsIgnoreCase("1")){
                // This route does not use the request URL built above; it signs the raw
                // accessInfo.accessUrl with serviceId instead.
                String url = Common.signUrl( accessInfo.accessUrl, accessInfo.serviceId);
                // startActivity goes through screen.context cast to Activity, so the screen must
                // hold an Activity context. Otherwise the cast throws ClassCastException, which
                // nothing in this method catches.
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.setData(Uri.parse(url));
                ((Activity)screen.context).startActivity(intent2);
            }else{
                if (accessInfo.contentId != null) {
                    accessInfo.contentId.length();
                }

                // Network type 2 always plays the built URL directly, whatever the subscription
                // type.
                if (Common.getNetworkType(screen.context) == 2) {
                    try {
                        accessUrl = EngineUtils.buildRequestUrl(accessInfo.accessUrl,
                                accessInfo.serviceName, accessInfo.serviceTypeId, purchaseItem, purchaseData,
                                accessInfo.contentName, null, accessInfo.accessType);
                    } catch (SignatureException e1) {
                        e1.printStackTrace();
                    }

                    // minutesLeftText is hidden before playback is attempted, and it stays hidden
                    // even when startPlayback throws.
                    screen.minutesLeftText.setVisibility(View.INVISIBLE);
                    try {
                        // A null accessUrl, left by a failed build, is passed on as it is. Any
                        // exception from startPlayback is logged when debug is on and always
                        // printed, then swallowed.
                        MovieContentView.startPlayback(screen, accessUrl);
                    } catch (Exception e) {
                        if(AppConfig.getInstance().debugEnabled){
                            Log.e("ContentView", "Exception"+e.getMessage());
                        }
                        e.printStackTrace();
                    }
                } else {
                    // Subscription type "131" resolves the URL through fetchAccessUrl instead of
                    // playing it directly.
                    if (subscType.equalsIgnoreCase("131")) {
                        if (AppConfig.getInstance().debugEnabled)
                        {
                            Log.e("ContentView","subscriptionType  :"+subscType);
                        }
                        // fetchAccessUrl gets the URL built before the routing, which may be null,
                        // together with the whole AccessInfoData.
                        screen.fetchAccessUrl(accessUrl, accessInfo);
                    }else{
                        try {
                            accessUrl = EngineUtils.buildRequestUrl(accessInfo.accessUrl,
                                    accessInfo.serviceName, accessInfo.serviceTypeId, purchaseItem, purchaseData,
                                    accessInfo.contentName, null, accessInfo.accessType);
                        } catch (SignatureException e1) {
                            e1.printStackTrace();
                        }

                        // Same steps as the network type 2 branch: hide the minutes text, then
                        // attempt playback with errors swallowed.
                        screen.minutesLeftText.setVisibility(View.INVISIBLE);
                        try {
                            MovieContentView.startPlayback(screen, accessUrl);
                        } catch (Exception e) {
                            if(AppConfig.getInstance().debugEnabled){
                                Log.e("ContentView", "Exception"+e.getMessage());
                            }
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };
