/*
 * Background thread that parses an ad-server XML response into the AdSingleton slots, fetches any
 * missing media and reports back on the main thread. A namespace-aware SAX reader feeds the stream
 * to an AdResponseParser that is given this thread. Parse errors are only printed, so the checks
 * afterwards see whatever the parser managed to store. The type field selects the path: 1 checks
 * the main ad, 2 the banner and 3 the video. Each path posts its runnables to the main looper, so
 * listener callbacks and view updates happen on the UI thread.
 */
package com.symetia.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.http.HttpEngine;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

final class AdParserThread extends Thread {

	final InputStream stream;
	final ResultListener listener;
	final Context context;
	final int type;
	final AnimatedImageView imageView;
	
	AdParserThread(int type, InputStream stream, ResultListener listener, Context context, AnimatedImageView imageView) {
		this.type = type;
		this.stream = stream;
		this.listener = listener;
		this.context = context;
		this.imageView = imageView;
	}
	
	@Override
	public final void run(){

		try {
			
			SAXParserFactory fac = javax.xml.parsers.SAXParserFactory.newInstance();
			fac.setNamespaceAware(true);
			XMLReader reader = fac.newSAXParser().getXMLReader();
			try {
				// Turning off external entities stops the document from pulling in outside files
				// or URLs while parsing; parsers that lack these features keep their defaults.
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException ignored) {
				// parser does not support turning these features off
			}
			AdResponseParser parser = new AdResponseParser(this);
			reader.setContentHandler(parser);
			InputSource source = new InputSource(stream);
			reader.parse(source);
		
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(type == 1){
			
			if(AdSingleton.getInstance().mainAd != null){
				
				// A main ad without a destination is reported as a failure; a null main-ad slot
				// takes the retry notifier instead.
				if(AdSingleton.getInstance().mainAd.getDestination() == null){
					
					new Handler(Looper.getMainLooper()).post(new AdFailureNotifier(this));
					
				} else {
					
					// Image bytes already held in the slot skip the download and take the
					// alternate success notifier.
					if(AdSingleton.getInstance().mainAd.getImageData() == null){
					
						HttpEngine loader = new HttpEngine(this.context);
					
						// The download runs synchronously on this background thread before success
						// is posted to the main thread.
						InputStream stream = loader.get(AdSingleton.getInstance().mainAd.getDestination());
					
						byte[] imageData = adView.readStream(stream);
					
						AdSingleton.getInstance().mainAd.setImageData(imageData);
						
						new Handler(Looper.getMainLooper()).post(new AdSuccessNotifier(this));
						
					} else {
						
						new Handler(Looper.getMainLooper()).post(new AdSuccessNotifierAlt(this));
						
					}
				}
				
			} else {
				
				new Handler(Looper.getMainLooper()).post(new AdFailureRetryNotifier(this));
				
			}
			
		} else if(type == 2) {
						
			if(AdSingleton.getInstance().bannerAd != null){
				
				// For banners, a non-null message is used as a video address and downloaded once;
				// the destination separately supplies the image bytes.
				if(AdSingleton.getInstance().bannerAd.getMessage() != null && AdSingleton.getInstance().bannerAd.getVideoData() == null){
					
					HttpEngine loader = new HttpEngine(this.context);
				
					InputStream stream = loader.get(AdSingleton.getInstance().bannerAd.getMessage());
				
					byte[] videoData = adView.readStream(stream);
				
					AdSingleton.getInstance().bannerAd.setVideoData(videoData);

				}
				
				if(AdSingleton.getInstance().bannerAd.getDestination() != null){
					
					if(AdSingleton.getInstance().bannerAd.getImageData() == null){
						
						HttpEngine loader = new HttpEngine(this.context);
						
						InputStream stream = loader.get(AdSingleton.getInstance().bannerAd.getDestination());
						
						byte[] imageData = adView.readStream(stream);
					
						AdSingleton.getInstance().bannerAd.setImageData(imageData);
						
					}
					
				}
				
				// The banner view is updated only when one was supplied and image bytes exist;
				// otherwise the banner path posts nothing.
				if(this.imageView != null && AdSingleton.getInstance().bannerAd.getImageData() != null){
					
					new Handler(Looper.getMainLooper()).post(new BannerDownloadedRunnable(this));

				}
				
			}
					
		} else if(type == 3) {

			// Video responses need no download here; only whether the parsed slot is set decides
			// success or failure.
			if(AdSingleton.getInstance().videoAd != null){
				
				new Handler(Looper.getMainLooper()).post(new VideoSuccessCallback(this));
								
			} else {
				
				new Handler(Looper.getMainLooper()).post(new VideoFailureCallback(this));

				
			}
	
		}

	}

}
