/*
 * Acts only on code 2, the move off Wi-Fi, by cancelling the pending error-dialog timer and hiding
 * the progress dialog; other codes leave both in place.
 */
package com.symetia.utils;

import android.util.Log;

final class RetryCallback implements NetworkCallback {
	final RetryClickListener owner;

	RetryCallback(RetryClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onResult(int state) {
		if (state == 2) {
			Log.e("Network", "proceed with connection");
			try
			{
				owner.owner.timer.cancel();
			}catch(Exception e)
			{
				e.printStackTrace();	
			}
			
			owner.owner.hideProgress();
		}
	}

}
