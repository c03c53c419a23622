/*
 * A Handler bound to the Looper it is given, so handleMessage runs on that looper's thread. There
 * it calls the static MovieContentView.rotatePoster with its screen.
 */
package com.bratavan.aptvnew;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handles delayed UI updates for auto-hide overlay.
 */
final class PosterRotationHandler extends Handler {
	/**
	 * The screen whose overlay this handler hides.
	 */
	final MovieContentView screen;

	PosterRotationHandler(MovieContentView owner, Looper looper) {
		super(looper);
		this.screen = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// Message 1 is the auto-hide request sent by StreamCallback; other codes are ignored.
		case 1:
			MovieContentView.rotatePoster(screen);
			break;
		default:
			break;
		}
	}
}
