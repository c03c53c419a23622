/*
 * Process-wide holder for the three parsed ad responses (main, banner and video), shared by the
 * parser thread, the listeners and the ad activity. It is created lazily; only getInstance is
 * synchronized, and the slots are plain public fields.
 */
package com.symetia.adview;

import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;

public final class AdSingleton {
	

	private static AdSingleton sInstance;

    public AdResponseData mainAd = null;
    
    public AdResponseData bannerAd = null;
    
    public AdResponseData videoAd = null;
    
    private AdSingleton(){

    }

    public static synchronized AdSingleton getInstance(){

        if(sInstance==null){
        	if(AppConfig.getInstance().debugEnabled) Log.d("adview", "SingleTon Object Creation");
            sInstance = new AdSingleton();

        }

        return sInstance;
    }
	
}
