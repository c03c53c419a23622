package com.bratavan.aptvnew;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class PlayerHandler extends Handler {
	
	final ContentView screen;
	
	PlayerHandler(ContentView screen, Looper looper) {
		super(looper);
		this.screen = screen;
	}

	/**
	 * Message code 1 shows the snapshot of the focused item. Every other code is ignored without
	 * any effect.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			screen.showSnapshot();
			break;
			
		default:
			break;

		}
	}

}
