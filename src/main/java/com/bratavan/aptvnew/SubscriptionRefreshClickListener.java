/*
 * Keeps its SettingsScreen and forwards every click to refreshSubscriptions, whichever view was
 * clicked, so one instance can serve several buttons.
 */
package com.bratavan.aptvnew;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Refresh button on the settings screen; reloads the subscription list.
 */
final class SubscriptionRefreshClickListener implements OnClickListener 
{
	final SettingsScreen settingsScreen;

	SubscriptionRefreshClickListener(SettingsScreen scrn)
	{
		settingsScreen = scrn;
	}

	@Override
	public final void onClick(View view) 
	{
        settingsScreen.refreshSubscriptions();
	}
}
