/*
 * Dialog click handler that keeps a reference to the activity and does nothing when a button is
 * pressed.
 */
package com.bratavan.aptvnew;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener{

final AptvNew activity;

   DialogClickListener(AptvNew aptvNew) {
		super();
		this.activity = aptvNew;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
