package com.symetia.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.Timer;

/**
 * Listens for connectivity changes and owns the progress dialog and retry timer used by its
 * listeners.
 */
public final class NetworkDialogManager 
{
	Context context;
	/**
	 * Set by RetryClickListener and cancelled by RetryCallback.
	 */
	Timer timer = null;
	public NetworkDialogManager(Context context)
	{
		this.context = context;
	}
	private ProgressDialog progressDialog = null;
	/** The Wi-Fi prompt last shown, and the screen it is on. */
	static Dialog prompt = null;
	static Activity promptScreen = null;

	/** True when the Wi-Fi prompt is still unanswered on a screen that is closing, so the next screen asks again. */
	static boolean promptLost()
	{
		return prompt != null && prompt.isShowing() && promptScreen.isFinishing();
	}
	private BroadcastReceiver receiver = new NetworkStateReceiver(this);
	
	public final void unregisterReceiver()
	{
		try
		{
		context.unregisterReceiver(receiver);
		}catch(Exception e)
		{
			e.printStackTrace();	
		}
	}
	
	public final void registerReceiver()
	{
		try
		{
		context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Dismisses any earlier dialog first so only one is ever showing.
	 */
	public final void showProgress()
	{
		if(null!=progressDialog)
		{
			progressDialog.dismiss();
			}
		// Indeterminate and not cancelable; only hideProgress closes it.
		progressDialog = ProgressDialog.show(
				this.context, "",
				"Please wait...", true, false);
		
	}
	
	public final void hideProgress()
	{
		if(null!=progressDialog)
		{
			progressDialog.dismiss();
		}
	}
}
