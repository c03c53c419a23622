/*
 * Process-wide holder of one MemoryCache, keyed by the non-negative hash of an image URL and
 * shared by every LazyImageLoader and its loader thread; before initCache runs, puts store nothing
 * and gets find nothing.
 */
package com.ellavik.android.engine.helper.aptvlazyloadingimpl;

import android.graphics.Bitmap;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;

public final class ImageCache {

	private static ImageCache instance;

	private ImageCache(){
		
	}
	
	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			if(AppConfig.getInstance().debugEnabled)
			Log.w("AptvImageCaching","SingleTon Object Creation");
			instance = new ImageCache();
		}
		return instance;
	}
	
	public MemoryCache cache=null;

	/**
	 * Only the first call creates the cache, and later sizes are ignored, so the capacity is fixed
	 * by whichever caller initialised it first.
	 */
	public void initCache(int cacheSize) {
		if(cache==null) {
			cache=new MemoryCache(cacheSize);
		}
	}
	
	public void putBitmap(int hashCode,Bitmap bmp){
		if(cache!=null) {
			cache.put(hashCode,bmp);
		}
	}

	public Bitmap getBitmap(int hashCode){
		Bitmap b=null;
		if(cache==null) {
			b=null;
		}else{
			b = (Bitmap)cache.get(hashCode);
			if(AppConfig.getInstance().debugEnabled){
			if(b==null) {
				Log.w("AptvImageCaching","No cached bitmap available");
			}
			else {
				Log.e("AptvImageCaching","bitmap available in cache");
			}}
		}
		return b;
	}
	
	

}
