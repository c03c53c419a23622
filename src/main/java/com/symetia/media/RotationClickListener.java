/*
 * Clears the controller's mute flag and passes a rotation click to the control listener, if one is
 * set; the volume itself is unchanged.
 */
package com.symetia.media;

import android.view.View;

final class RotationClickListener implements View.OnClickListener
{
	final MediaController controller;

	RotationClickListener(MediaController controller)
	{
		this.controller = controller;
	}

	@Override
	public final void onClick(View paramView)
	{
		controller.muted = false;
		if (controller.controlListener != null)
		{
			controller.controlListener.onRotationClick();
		}
	}
}
