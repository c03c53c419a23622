/*
 * Clears the controller's mute flag and passes a quality click to the control listener, if one is
 * set; the volume itself is unchanged.
 */
package com.symetia.media;

import android.view.View;

final class QualityClickListener implements View.OnClickListener
{
	final MediaController controller;

	QualityClickListener(MediaController controller)
	{
		this.controller = controller;
	}

	@Override
	public final void onClick(View paramView)
	{
		controller.muted = false;
		if (controller.controlListener != null)
		{
			controller.controlListener.onQualityClick();
		}
	}
}
