/*
 * Toggles mute on the controller's player between volume 0 and 1 on both channels, with a toast
 * and a matching button icon. The flag changes only after setVolume succeeds, so an exception,
 * such as a missing player, leaves it unchanged and is only printed.
 */
package com.symetia.media;

import android.view.View;
import android.widget.Toast;

import com.bratavan.aptvnew.R;

final class VolumeClickListener implements View.OnClickListener
{
	final MediaController controller;

	VolumeClickListener(MediaController controller)
	{
		this.controller = controller;
	}

	@Override
	public final void onClick(View paramView)
	{
		if (!controller.muted)
			try
			{
				Toast.makeText(controller.context, "Muted", 30000).show();
				controller.volumeButton.setImageResource(R.drawable.player_icon_volume_mute);
				controller.mediaPlayer.setVolume(0.0f, 0.0f);
				controller.muted = true;
			}
			catch (Exception localException2)
			{
				localException2.printStackTrace();
			}
		else
			try
			{
				Toast.makeText(controller.context, "Unmuted", 30000).show();
				controller.volumeButton.setImageResource(R.drawable.player_icon_volume_max);
				controller.mediaPlayer.setVolume(1.0f, 1.0f);
				controller.muted = false;
			}
			catch (Exception localException1)
			{
				localException1.printStackTrace();
			}
	}
}
