/*
 * Base class for screens: the constructor creates the data, image, content, HTTP and subscription
 * helpers from one Context, and release tears down the ones holding callbacks or work. Screen
 * events go to an optional PopupController through the notify methods, each of which does nothing
 * while viewCallback is null. Index changes are forwarded only after enableOverlay and until
 * release. fetchRemainingTime posts a remaining-time request and delivers the parsed number to a
 * RemainingTimeListener through RemainingTimeFetcher. Subclasses override the empty hook methods
 * to react to state, selection and page events.
 */
package com.bratavan.aptvnew;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.helper.aptvlazyloadingimpl.LazyImageLoader;
import com.ellavik.android.engine.helper.async.DataManager;
import com.ellavik.android.engine.helper.fetch.ContentRequester;
import com.ellavik.android.engine.helper.nowplaying.NowPlayingLoader;
import com.ellavik.android.engine.helper.request.SubscriptionManager;
import com.ellavik.android.engine.helper.xml.AptvParser;
import com.ellavik.android.engine.http.HttpEngine;
import com.symetia.data.AccessInfoData;
import com.symetia.data.ScreenProperties;
import com.symetia.data.StateData;
import com.symetia.timer.PopupController;
import com.symetia.utils.Common.ViewType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * 
 *extend this class if you are going to implement your own screen
 * 
 *
 */
public class BaseView {
	/**
	 * Shared by every helper built in the constructor; it must not be null, since
	 * LayoutInflater.from reads a system service from it.
	 */
	public Context context = null;

	public LayoutInflater inflater = null;

	public View rootView = null;

	public DataManager stateHelper = null;

	public NowPlayingLoader bufferHelper = null;

	public LazyImageLoader lazyLoader = null;

	public AptvParser imageLoader = null;

	public ContentRequester bitmapCache = null;

	/**
	 * Replaced by a new HttpEngine on each fetchRemainingTime call, after the previous engine's
	 * pending work is cleared.
	 */
	public HttpEngine engine = null;

	/**
	 * Null unless assigned from outside; every notify method checks it, so a screen without a
	 * controller runs without errors.
	 */
	public PopupController viewCallback = null;

	public SubscriptionManager syncHelper = null;

	public boolean loading = false;

	/**
	 * Set by enableOverlay and reset by release; it gates notifyIndexChanged.
	 */
	public boolean overlayShown = false;

	/**
	 * All helpers are created here, so they already exist when a subclass constructor body runs.
	 */
	public BaseView(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.stateHelper = new DataManager(this.context);
		this.lazyLoader = new LazyImageLoader(this.context);
		this.imageLoader = new AptvParser(this.context);
		this.bitmapCache = new ContentRequester(this.context);
		this.engine = new HttpEngine(this.context);
		this.syncHelper = new SubscriptionManager(this.context);
		bufferHelper = new NowPlayingLoader(context);
	}

	/**
	 * Inherit this to handle db update of type StateData
	 * 
	 * @param state
	 */
	public void onStateChanged(StateData state) {

	}

	/**
	 * Inherit this to handle user select event
	 */
	public void onSelect(int flag) {

	}

	/***
	 * Inherit this to handle After all the initializations
	 */
	public void onPrepare() {

	}

	/***
	 * Inherit this to handle when view is requested to reset.
	 */
	public void onInit() {

	}
     /**
      *invoked when page  changed in paged view
      * @param pageid
      */
	public void onPageChanged(int pageid) {
	}

	/**
	 * Inherit this to take action after view is created and set to parent.
	 */
	public void onCreate() {

	}

	/**
	 * This call back is called when finished with some work from click handler.
	 */
	public void onStop2() {
		
	}

	/**
	 * asks the controller to show the carousel
	 * 
	 * @param viewHandle
	 * @param displayHandle
	 * @param updatePositionIndex
	 * @param properties
	 * @param data
	 */
	public final void showCarousel(List<String> viewHandle,
			List<String> displayHandle, int updatePositionIndex, ScreenProperties properties,
			AccessInfoData data) {
		if (viewCallback != null) {
			viewCallback.showCarousel(ViewType.Carousel, viewHandle,
					displayHandle, updatePositionIndex, properties, data);
		}
	}

	/**
	 * notifies the controller about user interaction
	 */
	public final void notifyViewClicked(View view) {
		if (viewCallback != null) {
			viewCallback.onViewClicked(view);
		}
	}

	/**
	 * called when a widget loses/got focus so that the context can enable the
	 * buttons accordingly
	 * 
	 * @param which
	 * @param who
	 */
	public final void notifyFocusChanged(View which, View who) {
		if (viewCallback != null) {
			viewCallback.onFocusChanged(which, who);
		}
	}

	/**
	 * call this function, to consume the key events handled by this view.
	 */
	public final void notifyStart() {
		if (viewCallback != null) {
			viewCallback.start();
		}
	}

	/**
	 * call this to comsume the key events to the underlying view
	 */
	public final void notifyStop() {
		if (viewCallback != null) {
			viewCallback.stop();
		}
	}

	/**
	 * forwards the index change to the context while the overlay is enabled
	 * 
	 * @param direction
	 */
	public final void notifyIndexChanged(int direction) {
		if (viewCallback != null && overlayShown) {
			viewCallback.onIndexChanged(direction);
		}
	}

	/**
	 * notofies the context to refres its appearance
	 */
	public final void notifyRefresh() {
		if (viewCallback != null) {
			viewCallback.refresh();
		}
	}

	/**
	 * call this when initialization is complete
	 */
	public final void notifyComplete() {
		if (viewCallback != null) {
			viewCallback.complete();
		}
	}

	/**
	 * notifies the context to reset its visibility to its default
	 */
	public void notifyReset() {
		if (viewCallback != null) {
			viewCallback.reset();
		}
	}

	/** call this method to enable the option panel */
	public void enableOverlay() {
		this.overlayShown = true;
	}

	/** releases the helpers and the controller */
	public void release() {
		this.overlayShown = false;
		// Each helper is null-checked because the fields are public and can be reassigned.
		if (stateHelper != null) {
			stateHelper.clearBusy();
		}

		if (lazyLoader != null) {
			lazyLoader.stop();
		}
		if (imageLoader != null) {
			imageLoader.stopParsing();
		}
		if (bitmapCache != null) {
			bitmapCache.deRegisterCallbacks();
		}
		if (syncHelper != null) {
			syncHelper.deRegisterCallBacks();
		}
		if (viewCallback != null) {
			// The controller is released last, after the helpers have stopped or dropped their
			// callbacks.
			viewCallback.release();
		}

	}

	/**
	 * fetch the remaining time for subscription left
	 */
	public final void fetchRemainingTime(String access, String utils,
			RemainingTimeListener callback) {
		HashMap<String, Object> headers = new HashMap<String, Object>();
		headers.put("aContentType", "application/x-www-form-urlencoded");
		HashMap<String, Object> params = new HashMap<String, Object>();
		if (engine != null) {
			// Pending work on the previous engine is cleared before a fresh engine takes its
			// place.
			engine.clearPending();
		}
		engine = new HttpEngine(context);
		engine.setBodyParams(params);
		engine.setHeaders(headers);

		String server = "";
		try {
			Bundle bundle = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// The host name comes from the sgduip meta-data entry of the application.
			server = bundle.getString("sgduip");
		} catch (Exception e) {
			// without the meta data the server stays empty
		}

		// Example: access "A 1" and utils null give purchaseItem=A+1&purchaseData=null in the
		// query.
		String url = "http://" + server
				+ "/RequestResponse/ManageMinutes?purchaseItem=" + encodeQueryValue(access)
				+ "&purchaseData=" + encodeQueryValue(utils) + "&IsRTSP=yes";
		if (AppConfig.getInstance().debugEnabled) {
			Log.e("BaseView", "remaingTime url=" + url);
		}
		// The msisdn header is added in a second setHeaders call, only when a tag name is
		// configured.
		if (AppConfig.getInstance().msisdnTag != null) {
			HashMap<String, Object> extra = new HashMap<String, Object>();
			extra.put(AppConfig.getInstance().msisdnTag,
					AppConfig.getInstance().msisdn);
			engine.setHeaders(extra);
		}
		// The response arrives asynchronously; RemainingTimeFetcher parses it and calls back the
		// given listener.
		engine.postAsync(url, new RemainingTimeFetcher(this,callback));
	}

	/**
	 * String.valueOf turns null into the text "null" before encoding; the fallback returns the
	 * text unencoded and is reached only if UTF-8 is unsupported.
	 */
	private static String encodeQueryValue(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
