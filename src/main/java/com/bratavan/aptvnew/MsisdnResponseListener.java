/*
 * Handles the account enquiry answer during the splash screen's first launch. A null result, a
 * status other than 200, or an empty number each shows the same network-error dialog. On success,
 * the number and a tag string go into the shared config and the number is saved to the application
 * config table. Wi-Fi is then switched on, and the server connection starts only when
 * ProceedOnSuccessListener gets a result of 1.
 */
package com.bratavan.aptvnew;

import android.util.Log;

import com.ellavik.android.engine.listener.SubscriptionListener;
import com.ellavik.android.engine.data.response.AccountEnquiryResult;
import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.utils.NetworkSwitcher;

import java.util.HashMap;

final class MsisdnResponseListener implements SubscriptionListener {
    final SplashActivty activity;

    MsisdnResponseListener(SplashActivty splashActivty) {
        this.activity = splashActivty;
    }

    @Override
    public final void onAccountEnquiry(AccountEnquiryResult result) {
        if (result == null) {
            activity.showUpdateDialog(((SplashActivty) activity.appContext).getString(R.string.NetworkError), ((SplashActivty) activity.appContext).getString(R.string.couldnotconnect), ((SplashActivty) activity.appContext).getString(R.string.oktest));
        } else if (result.statusCode != 200) {
            activity.showUpdateDialog(((SplashActivty) activity.appContext).getString(R.string.NetworkError), ((SplashActivty) activity.appContext).getString(R.string.couldnotconnect), ((SplashActivty) activity.appContext).getString(R.string.oktest));
        } else {
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("Network", "saving MSISDN  at first launch=  " + result.msisdn);
            }

            // This condition reduces to a non-null, non-empty msisdn. For example, null or "" goes
            // to the error dialog, while "8801" is saved.
            if (result.msisdn != null && (result.msisdn == null || result.msisdn.length() > 0)) {
                HashMap<String, String> contentValues = new HashMap<>();
                contentValues.put("MSISDN", result.msisdn);
                AppConfig.getInstance().msisdn = result.msisdn;
                AppConfig.getInstance().msisdnTag = activity.getString(R.string.msisdnTag);
                activity.dataHelper.saveCustomData("APPLICATIONCONFIGTABLE", contentValues);

                // The connection is deferred to the Wi-Fi callback, so connectToServer is not
                // called directly here.
                NetworkSwitcher switcher = new NetworkSwitcher(activity.appContext);
                switcher.enableWifi(new ProceedOnSuccessListener(this));
            } else {
                activity.showUpdateDialog(((SplashActivty) activity.appContext).getString(R.string.NetworkError), ((SplashActivty) activity.appContext).getString(R.string.couldnotconnect), ((SplashActivty) activity.appContext).getString(R.string.oktest));
            }
        }
    }
}
