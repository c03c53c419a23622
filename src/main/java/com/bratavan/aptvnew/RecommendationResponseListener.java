/*
 * Handles the time stamp response for the splash screen. It first reports errorCode to the
 * progress display. The reply is accepted when errorCode is 0 or status is 200, and with success
 * set, the records are cached for PromoDataLoader. The config map and account result are then kept
 * and the flow moves on to the missing-purchase step, or an account dialog is shown for other
 * result codes. A missing config or result, or a rejected reply, shows the network-error dialog.
 */
package com.bratavan.aptvnew;

import com.ellavik.android.engine.listener.TimeStampListener;
import com.ellavik.android.engine.data.response.AccountEnquiryResult;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.utils.EngineUtils;

import java.util.HashMap;
import java.util.List;

final class RecommendationResponseListener implements TimeStampListener {
    final SplashActivty activity;

    RecommendationResponseListener(SplashActivty splashActivty) {
        this.activity = splashActivty;
    }

    @Override
    public final void onResult(List records, AccountEnquiryResult result, int status, HashMap config, int errorCode, boolean success) {
        SplashActivty.showProgressStatus(activity, errorCode);

        // Either check alone is enough, so errorCode 0 with status 500 still passes. When the
        // reply passes but success is false, nothing is shown and the flow stops here.
        if (errorCode == 0 || status == 200) {
            if (success) {
                AppConfig.getInstance().sessionData.put("recommendationData", records);

                if (config != null && result != null) {
                    activity.configParams = config;

                    // Result codes 0 and 132 continue. Any other code, such as 5, shows the
                    // account enquiry dialog.
                    if (result == null || result.resultCode == 0 || result.resultCode == 132) {
                        activity.dataSession = result;
                        // The session number is taken from the activity's msisdn field at this
                        // point.
                        AppConfig.getInstance().msisdn = activity.msisdn;
                        EngineUtils.postToMainThread("alias_doFindMissingPurchaseItem", activity);
                    } else {
                        SplashActivty.showAccountEnquiryDialog(activity);
                    }
                } else {
                    activity.showUpdateDialog(((SplashActivty) activity.appContext).getString(R.string.NetworkError), ((SplashActivty) activity.appContext).getString(R.string.couldnotconnect), ((SplashActivty) activity.appContext).getString(R.string.oktest));
                }
            }
        } else {
            activity.showUpdateDialog(((SplashActivty) activity.appContext).getString(R.string.NetworkError), ((SplashActivty) activity.appContext).getString(R.string.couldnotconnect), ((SplashActivty) activity.appContext).getString(R.string.oktest));
        }
    }
}
