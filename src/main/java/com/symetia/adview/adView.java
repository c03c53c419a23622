/*
 * Entry point for ads. createAdView either launches adActivity for a full-screen or video ad, or
 * builds an AnimatedImageView banner and requests its data. requestAd maps a zone id string to
 * kind 1, 2 or 3. It answers from data cached in AdSingleton when it can, by posting a runnable to
 * the main thread, and otherwise requests the ad over HTTP. The static helpers read streams, start
 * parser threads and send impressions. Results return through the ResultListener held in callback.
 */
package com.symetia.adview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.http.HttpEngine;
import com.bratavan.aptvnew.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

public final class adView {
    /**
     * Request codes used when launching adActivity for video and full-screen ads.
     */
    public static int videoRequestCode = 100;
    public static int fullscreenRequestCode = 101;
    private adType type;
    AnimatedImageView bannerView = null;
    /**
     * Receives onResult(kind, code) from the runnables this class posts.
     */
    ResultListener callback = null;
    /**
     * Must be an Activity for buildQueryString and for launching adActivity, since both cast it.
     */
    Context context;

    public enum adType {
        FULLSCREEN_AD,
        IN_APP_BANNER_AD,
        VIDEO_AD
    }

    public adView(Context context) {
        this.context = context;
    }

    /**
     * Builds the suffix appended to the ad request URL: fixed zone tags, the network codes from
     * AppConfig, the default display's width and height, and the app's name. It returns null when
     * there is no context.
     */
    private String buildQueryString() {
        if (this.context == null) {
            return null;
        }
        return "&zc=Sports&zl=Hindi&ua=AndroidClient&nc=" + AppConfig.getInstance().mnc + "&cc=" + AppConfig.getInstance().mcc + "&sw=" + ((Activity) this.context).getWindowManager().getDefaultDisplay().getWidth() + "&sh=" + ((Activity) this.context).getWindowManager().getDefaultDisplay().getHeight() + "&app=1&mn=" + ((Activity) this.context).getApplicationInfo().name + "&ml=xml";
    }

    /**
     * Starts a new AdParserThread for each call, with the stream, ad kind and result targets.
     */
    public static void startDownload(InputStream is, int adType, ResultListener listener, Context context, AnimatedImageView imageView) {
        new AdParserThread(adType, is, listener, context, imageView).start();
    }

    /**
     * Sends an HTTP GET to the map's chosen key when that key maps to false, passing the URL and
     * map to FeedbackCallback. A null or empty map does nothing. Any exception, such as a missing
     * or non-Boolean value, is logged and swallowed.
     */
    public static void sendImpression(HashMap headers, Context context) {
        try {
            String url = null;
            if (!(headers == null || headers.size() == 0)) {
                // only the last key of the map is reported
                Iterator iterator = headers.keySet().iterator();
                while (iterator.hasNext()) {
                    url = (String) iterator.next();
                }
                if (!(url == null || ((Boolean) headers.get(url)).booleanValue())) {
                    new HttpEngine(context).getAsync(url, new FeedbackCallback(url, headers));
                }
            }
        } catch (Exception e) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("adView", "Error while send ad impression " + e.getMessage());
            }
            e.printStackTrace();
        }
    }

    /**
     * Reads one byte at a time until end of stream and collects the bytes in memory. A read error
     * keeps the bytes read so far. A null stream returns null.
     */
    public static byte[] readStream(InputStream in) {
        byte[] strContent;
        ByteArrayOutputStream bArrayOutputStream = null;
        if (in == null) {
            strContent = null;
        } else {
            bArrayOutputStream = new ByteArrayOutputStream();
            try {
                for (int ch = in.read(); ch >= 0; ch = in.read()) {
                    bArrayOutputStream.write(ch);
                }
                bArrayOutputStream.flush();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            strContent = bArrayOutputStream.toByteArray();
        }
        return strContent;
    }

    /**
     * Only IN_APP_BANNER_AD returns a view. The other two kinds start adActivity for a result,
     * with extra adType 3 for video or 1 for full-screen, and return null. A launch failure, such
     * as a non-Activity context, is logged.
     */
    public final View createAdView(adType type) {
        this.type = type;
        if (this.type == adType.VIDEO_AD) {
            try {
                Intent intent = new Intent(this.context, adActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("adType", 3);
                intent.putExtras(bundle);
                ((Activity) this.context).startActivityForResult(intent, videoRequestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (this.type == adType.IN_APP_BANNER_AD) {
            this.bannerView = new AnimatedImageView(this.context);
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("adView", "Banner Ad Request" + this.bannerView);
            }
            // download false asks for the small banner image, not the expanded data.
            requestAd(this.context.getString(R.string.banneradvzoneId), false);
            this.bannerView.setOnClickListener(new AdViewClickListener(this));
            return this.bannerView;
        } else if (this.type == adType.FULLSCREEN_AD) {
            try {
                Intent intent2 = new Intent(this.context, adActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putInt("adType", 1);
                intent2.putExtras(bundle2);
                ((Activity) this.context).startActivityForResult(intent2, fullscreenRequestCode);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return null;
    }

    public final void setCallback(ResultListener listener) {
        this.callback = listener;
    }

    /**
     * The id is matched against the three zone resources to find kind 1 to 3, then parsed as the
     * number sent to the server. A null id does nothing. A cache hit posts an answer to the main
     * thread and returns.
     */
    public final void requestAd(String adId, boolean download) {
        int type = 0;
        int zoneId = 0;
        if (adId != null) {
            if (adId.equalsIgnoreCase(this.context.getString(R.string.fullscreenadvzoneId))) {
                type = 1;
            } else if (adId.equalsIgnoreCase(this.context.getString(R.string.banneradvzoneId))) {
                type = 2;
            } else if (adId.equalsIgnoreCase(this.context.getString(R.string.prerolladvzoneId))) {
                type = 3;
            }
            try {
                // A non-numeric id is logged, and zone 0 is requested.
                zoneId = Integer.parseInt(adId);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (type == 1) {
                // For type 1, a cached image is enough, whatever the download flag says.
                if (!(AdSingleton.getInstance().mainAd == null || AdSingleton.getInstance().mainAd.getImageData() == null)) {
                    new Handler(Looper.getMainLooper()).post(new FullscreenSuccessCallback(this));
                    return;
                }
            } else if (type == 2) {
                if (download) {
                    // Example: with download true and bannerAd already holding videoData,
                    // BannerCachedCallback reports success without any network call.
                    if (!(AdSingleton.getInstance().bannerAd == null || AdSingleton.getInstance().bannerAd.getVideoData() == null)) {
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.d("adView", "Expanded Banner data already available");
                        }
                        new Handler(Looper.getMainLooper()).post(new BannerCachedCallback(this));
                        return;
                    } else if (AdSingleton.getInstance().bannerAd != null && AdSingleton.getInstance().bannerAd.getVideoData() == null && AdSingleton.getInstance().bannerAd.getMessage() != null) {
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.d("adView", "Expanded Banner data not available, issued download request");
                        }
                        new HttpEngine(this.context).getAsync(AdSingleton.getInstance().bannerAd.getMessage(), new BannerDownloadCallback(this));
                    }
                } else if (!(AdSingleton.getInstance().bannerAd == null || AdSingleton.getInstance().bannerAd.getImageData() == null)) {
                    if (AppConfig.getInstance().debugEnabled) {
                        Log.d("adView", "Banner data already available callback");
                    }
                    // The small banner image is cached, so BannerReadyRunnable answers.
                    new Handler(Looper.getMainLooper()).post(new BannerReadyRunnable(this));
                    return;
                } else if (AdSingleton.getInstance().bannerAd != null && AdSingleton.getInstance().bannerAd.getImageData() == null && AdSingleton.getInstance().bannerAd.getDestination() != null) {
                    if (AppConfig.getInstance().debugEnabled) {
                        Log.d("adView", "Banner data not available issued download request");
                    }
                    new HttpEngine(this.context).getAsync(AdSingleton.getInstance().bannerAd.getDestination(), new BannerDataCallback(this));
                }
            } else if (type == 3 && AdSingleton.getInstance().videoAd != null) {
                // Any cached video ad answers at once; none of its fields are checked here.
                new Handler(Looper.getMainLooper()).post(new AdViewCallbackRunnable(this));
                return;
            }
            // Reached whenever no cache answered, including right after one of the banner
            // downloads above was issued.
            HttpEngine httpEngine = new HttpEngine(this.context);
            // BannerStreamCallback gets the ad kind and the same engine instance that made the
            // request.
            httpEngine.getAsync(AppConfig.getInstance().adRequestUrl + zoneId + buildQueryString(), new BannerStreamCallback(this, type, httpEngine));
        }
    }
}
