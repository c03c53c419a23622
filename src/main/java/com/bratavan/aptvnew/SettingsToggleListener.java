/*
 * Forwards a settings switch change to the screen, which refreshes its gallery with the new
 * checked state.
 */
package com.bratavan.aptvnew;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

final class SettingsToggleListener implements OnCheckedChangeListener 
{
	final SettingsScreen settingsScreen;

	SettingsToggleListener(SettingsScreen scrn)
	{
		settingsScreen = scrn;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		settingsScreen.refreshGallery(isChecked);
	}
}
