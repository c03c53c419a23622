/*
 * Banner ad click handler: sends the click tracker taken from the secondaryText of the "click"
 * entry in adResponse's extra params, then starts a VIEW intent on the ad's clickUrl from
 * appContext cast to an Activity.
 */
package com.bratavan.aptvnew;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.symetia.data.AdInfo;
import com.symetia.data.AdTracker;

final class OpenUrlClickListener implements View.OnClickListener {
    final MainActivity activity;

    OpenUrlClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        // Expects adResponse, which BannerAdCallback sets, to be non-null and to hold a "click"
        // AdInfo entry.
        AdTracker.sendTracker(((AdInfo) activity.adResponse.extraParams.get("click")).secondaryText, activity.appContext);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(activity.adResponse.clickUrl));
        ((Activity) activity.appContext).startActivity(intent);
    }
}
