package com.bratavan.aptvnew;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Refresh button on the settings screen; reloads the subscription list.
 */
final class RefreshClickListener2 implements OnClickListener 
{
	final SettingsScreen settingsScreen;

	RefreshClickListener2(SettingsScreen scrn)
	{
		settingsScreen = scrn;
	}

	@Override
	public final void onClick(View view) 
	{
        settingsScreen.refreshSubscriptions();
	}
}
