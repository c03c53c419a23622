/*
 * Hides a showing controller when a touch goes down on the view this is attached to. Action 0 is
 * MotionEvent.ACTION_DOWN, and returning false lets the touch continue to other handlers.
 */
package com.symetia.media;

import android.view.MotionEvent;
import android.view.View;

final class ControllerTouchListener implements View.OnTouchListener
{
	final MediaController controller;

	ControllerTouchListener(MediaController controller)
	{
		this.controller = controller;
	}

	@Override
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
	{
		if ((paramMotionEvent.getAction() == 0) && (this.controller.shown))
		{
			this.controller.hide();
		}
		return false;
	}
}
