/*
 * Relays connectivity changes, sent as message codes 1 and 2, to the currently shown section by
 * calling its onSelect with the same code, on the looper given at construction.
 */
package com.bratavan.aptvnew;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

final class ConnectionStateHandler extends Handler {
	final MainActivity activity;

	ConnectionStateHandler(MainActivity mainActivity, Looper looper) {
		super(looper);
		activity = mainActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			switch (msg.what) {
				case 1:
					// A currentPosition of -1 means no section is selected, so nothing is
					// notified; an exception from the section is logged and swallowed.
					if (activity.currentPosition != -1) {
						try {
							((BaseView) activity.sections.get(activity.currentPosition)).onSelect(1);
						} catch (Exception e) {
							Log.i("exceptionmainactivity", "connected" + e.getLocalizedMessage());
							e.printStackTrace();
						}
					}
					break;
				case 2:
					if (activity.currentPosition != -1) {
						try {
							((BaseView) activity.sections.get(activity.currentPosition)).onSelect(2);
						} catch (Exception e2) {
							Log.i("exceptionmainactivity", "disconnected" + e2.getLocalizedMessage());
						}
					}
					break;
				default:
					break;
			}
		} catch (Exception e3) {
		}
	}
}
