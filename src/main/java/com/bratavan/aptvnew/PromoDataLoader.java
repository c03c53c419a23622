/*
 * Background thread that sorts the cached recommendation records in the shared session map by
 * fragment type. It stores the results under the promo keys and prepares the carousel data. It
 * then posts the launch of the main screen to the main thread.
 */
package com.bratavan.aptvnew;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.data.model.ContentFragment;
import com.ellavik.android.engine.data.records.DataRecord;
import com.ellavik.android.engine.core.model.PreviewDataFragment;
import com.ellavik.android.engine.model.entity.RecommendationResult;
import com.ellavik.android.engine.core.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

final class PromoDataLoader extends Thread {
    final SplashActivty activity;

    PromoDataLoader(SplashActivty activity) {
        this.activity = activity;
    }

    // Splits the cached recommendation response into promo data, content and previews.
    @Override
    public final void run() {
        // Expects recommendationData to have been stored, as RecommendationResponseListener does.
        // A missing entry yields null and the loop throws.
        List responses = (List) AppConfig.getInstance().sessionData.get("recommendationData");

        List contentList = new ArrayList<>();
        List previewList = new ArrayList<>();

        for (DataRecord record : (List<DataRecord>) responses) {
            // Type matching ignores case, and records of any other type are dropped. If there are
            // several Recommendation records, the last one wins.
            if (record.fragmentType.equalsIgnoreCase("Recommendation")) {
                RecommendationResult promo = (RecommendationResult) record;
                AppConfig.getInstance().sessionData.put("promoData", promo);
            } else if (record.fragmentType.equalsIgnoreCase("CONTENT")) {
                contentList.add((ContentFragment) record);
            } else if (record.fragmentType.equalsIgnoreCase("PREVIEW_DATA")) {
                previewList.add((PreviewDataFragment) record);
            }
        }

        // Both lists are stored even when empty, so readers find the keys after a completed run.
        AppConfig.getInstance().sessionData.put("promoContent", contentList);
        AppConfig.getInstance().sessionData.put("promoPreview", previewList);

        SplashActivty.prepareCarouselData(activity);
        // The main-screen launch is posted to the main looper only after the carousel data is
        // ready.
        new Handler(Looper.getMainLooper()).post(new SplashProceedRunnable(this));
    }
}
