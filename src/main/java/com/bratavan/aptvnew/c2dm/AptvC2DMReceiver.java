/*
 * A GCMBaseIntentService subclass that is built with the sender id from AppConfig. Only onMessage
 * does real work: it reads the "message" extra and, when present, passes it to
 * EngineUtils.processXmlResponse, the same handler the broadcast receiver uses for inline
 * messages. The other overrides write debug logs, and onRecoverableError also returns the base
 * class decision unchanged.
 */
package com.bratavan.aptvnew.c2dm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.utils.EngineUtils;

public class AptvC2DMReceiver extends GCMBaseIntentService {

	public AptvC2DMReceiver() {
		// AptvC2DMBroadcastReceiver starts this service only when gcmSenderId is non-null, so the
		// value handed to the base class here is expected to be set.
		super(AppConfig.getInstance().gcmSenderId);
		if (AppConfig.getInstance().debugEnabled) {
			Log.d("C2DM", "AptvC2DMReceiver::constructor=");
		}
	}

	/**
	 * Called when the device has been unregistered.
	 */
	@Override
	protected final void a() {
		// Debug logging only; nothing is cleared or stored on this path.
		if (AppConfig.getInstance().debugEnabled) {
			Log.d("C2DM ", "AptvC2DMReceiver::onUnregisteredonUnregistered!");
		}
	}

	/**
	 * Called when a message is received.
	 *
	 * @param context
	 *            application's context.
	 * @param intent
	 *            intent containing message.
	 */
	@Override
	protected final void onMessage(Context context, Intent intent) {
		if (AppConfig.getInstance().debugEnabled) {
			Log.d("C2DM", "AptvC2DMReceiver::constructor=");
		}
		// The empty string is replaced at once, and message ends up null whenever the intent has
		// no "message" extra.
		String message = new String();
		message = intent.getStringExtra("message");

		if (AppConfig.getInstance().debugEnabled) {
			Log.d("C2DM", "AptvC2DMReceiver::onMessage" + message);
		}
		// A null message is dropped, so an intent without the extra has no effect beyond logging.
		if (message != null) {
			if (AppConfig.getInstance().debugEnabled) {
				Log.d("C2DM", "AptvC2DMReceiver::Notification Message Received" + message);
			}
			EngineUtils.processXmlResponse(context, message);
		}
	}

	/**
	 * Called when errors are received.
	 *
	 * @param errorId
	 *            error identifier.
	 */
	@Override
	protected final void a(String errorId) {
		// The errorId is logged only when debug is on; no retry or state change happens here.
		if (AppConfig.getInstance().debugEnabled) {
			Log.d("C2DM", "AptvC2DMReceiver::onError errorId=" + errorId);
		}
	}

	@Override
	protected final boolean onRecoverableError(Context context, String errorId) {
		if (AppConfig.getInstance().debugEnabled) {
			Log.d("C2DM ", "AptvC2DMReceiver::onRecoverableError " + errorId);
		}
		// Returning the base class result keeps its retry behaviour, and this override adds only a
		// log line.
		return super.onRecoverableError(context, errorId);
	}

	@Override
	protected final void b(String registrationId) {
		// The registration id is only logged; this class neither stores nor sends it.
		if (AppConfig.getInstance().debugEnabled) {
			Log.d("C2DM", "AptvC2DMReceiver::onRegistered " + registrationId);
		}
	}
}
