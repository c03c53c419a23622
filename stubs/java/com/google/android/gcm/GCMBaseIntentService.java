// Stand-in for the GCM client library's GCMBaseIntentService (obfuscated build: b(String) = onRegistered,
// a() = onUnregistered, a(String) = onError). An IntentService: the REGISTRATION intent stores the id
// where GCMRegistrar.getRegistrationId reads it and calls onRegistered; RECEIVE intents go to onMessage.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onMessage(Context context, Intent intent);

	/** onUnregistered */
	protected abstract void a();

	/** onError */
	protected abstract void a(String errorId);

	/** onRegistered */
	protected abstract void b(String registrationId);

	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	public final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
			String registrationId = intent.getStringExtra("registration_id");
			String unregistered = intent.getStringExtra("unregistered");
			String error = intent.getStringExtra("error");
			SharedPreferences prefs = context.getSharedPreferences(GCMRegistrar.PREFERENCES, Context.MODE_PRIVATE);
			if (registrationId != null) {
				prefs.edit().putString(GCMRegistrar.PROPERTY_REG_ID, registrationId).commit();
				b(registrationId);
			} else if (unregistered != null) {
				prefs.edit().remove(GCMRegistrar.PROPERTY_REG_ID).commit();
				a();
			} else if (error != null) {
				if ("SERVICE_NOT_AVAILABLE".equals(error)) {
					// The returned boolean is ignored and nothing is retried, whereas the library
					// schedules a backoff retry when onRecoverableError returns true.
					onRecoverableError(context, error);
				} else {
					a(error);
				}
			}
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			// Deleted-message notices are dropped here; the library passes them to
			// onDeletedMessages.
			if (!"deleted_messages".equals(intent.getStringExtra("message_type"))) {
				onMessage(context, intent);
			}
		}
	}
}
