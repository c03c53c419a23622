/*
 * Shows ad image bytes, playing them as an animated Movie when they decode as one and otherwise
 * drawing a static bitmap. loadBytes decodes the bytes and records the image size. onMeasure uses
 * that size as its default. onDraw centers the image horizontally and keeps redrawing while a
 * movie is set.
 */
package com.symetia.adview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.ellavik.android.engine.core.config.AppConfig;

public final class AnimatedImageView extends View {

	private Movie movie = null;
	private Bitmap bitmap = null;
	
	/**
	 * Starting at 1 makes measurement before any load yield 1x1 rather than 0x0.
	 */
	private int width = 1;
	private int height = 1;
	
	/**
	 * Zero means no frame drawn yet; the first onDraw records the clock here, so animation time
	 * counts from first display.
	 */
	private long startTime = 0;

	private Context context = null;
	   
	public AnimatedImageView(Context context) {
	        
	        super(context);
	        
	        this.context = context;
	        
	}
	
	public final void loadBytes(byte[] imageData){
		
       if(AppConfig.getInstance().debugEnabled) Log.d("adInAppBanner","StartPlay");

		if(imageData != null){
			
			try{
				
				// Movie decoding is tried first; a null result falls back to a still bitmap.
				movie = Movie.decodeByteArray(imageData, 0, imageData.length);
				
				if(movie == null){
					
					bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
					
				}
				
			} catch(Exception e){
				
				e.printStackTrace();
				
			}
			
			if(movie != null || bitmap != null){
				
				if(movie != null){
					
					width = movie.width(); 
					height = movie.height();
					
				} else if(bitmap != null){
					
					width = bitmap.getWidth();
					height = bitmap.getHeight();
					
				}
				
				// Measures with the new image size, then requests a layout so the parent measures
				// this view again.
				measure(width, height);
				
				requestLayout();

			}
			
		}
		
	}
	
	@Override
	protected final void onDraw(Canvas onDraw) {
		
		if(movie != null){
			
			try{
				
				int delay = movie.duration();
				
				// Prevents the modulo below from dividing by zero when the movie reports no
				// duration.
				if(delay == 0) delay = 1;
				
				long now = SystemClock.uptimeMillis();
			   
				if(startTime == 0) startTime = now;
			   
				if(movie.duration() >= 0){
						
					// Elapsed time wraps at the movie length: with a duration of 1000 ms and 2500
					// ms since start, the frame time is 500.
					int relTime = (int) ((now - startTime) % delay);
				
					movie.setTime(relTime);
				
					// Horizontal centering uses the laid-out width; the vertical offset is 0
					// because height holds the image's own height.
					movie.draw(onDraw, (getWidth() - movie.width()) / 2, (height - movie.height()) / 2);
				 
					// Invalidating after each frame schedules the next draw, so the animation
					// keeps running.
					invalidate();

				}
				
			} catch(Exception e){
				
				e.printStackTrace();
				
			}
					 
		} else if(bitmap != null){
				
			onDraw.drawBitmap(bitmap, (getWidth() - bitmap.getWidth()) / 2, (height - bitmap.getHeight()) / 2, null);
			
			
		}
		
	}
	
	@Override
	protected final void onMeasure(int widthSpec, int heightSpec) {
	    	
        int mode = MeasureSpec.getMode(widthSpec);
	    int reqWidth = MeasureSpec.getSize(widthSpec);
	    // The current laid-out width is used as the default, or the image width before the first layout.
	    int parentWidth = getWidth();
	    // Example: before layout getWidth() is 0, so a 320-pixel image gives 320; an AT_MOST spec
	    // of 300 then wins, since 320 >= 300.
	    if (parentWidth == 0) parentWidth = width;
	    
	    // Use the spec size when it is exact or does not exceed the current size
	    if (mode == MeasureSpec.EXACTLY || (mode == MeasureSpec.AT_MOST && parentWidth >= reqWidth)) {    	
	    	parentWidth = reqWidth;
	    }
	    
	    mode = MeasureSpec.getMode(heightSpec);
	    int reqHeight = MeasureSpec.getSize(heightSpec);
	    // Height always starts from the image height, not the current view height.
	    int parentHeight = height;
	    
	    if (mode == MeasureSpec.EXACTLY || (mode == MeasureSpec.AT_MOST && parentHeight >= reqHeight)) {    	
	    	parentHeight = reqHeight;
	    }
	    
	    setMeasuredDimension(parentWidth, parentHeight);
	   
	}
	 
	
}
