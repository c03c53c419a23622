/*
 * Callback that XmlCallback implements to store each pushed notification and rearm the alarm.
 */
package com.ellavik.android.engine.listener;

import com.ellavik.android.engine.data.model.NotificationEntry;

/**
 * Receives a parsed notification (on the parsing thread).
 */
public interface NotificationCallback {
	public void onNotification(NotificationEntry entry);
}
