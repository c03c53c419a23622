/*
 * Forwards each touch on the view to the screen's gesture detector and returns false, so the view
 * still handles the event itself.
 */
package com.bratavan.aptvnew;

import android.view.MotionEvent;
import android.view.View;

final class GestureTouchListener implements View.OnTouchListener {
	final ContentView screen;
	GestureTouchListener(ContentView screen) {
		this.screen = screen;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		screen.gestureDetector.onTouchEvent(event);
		return false;
	}
}
