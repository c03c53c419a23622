/*
 * Dismiss listener for the code request alert; it holds the task but does nothing.
 */
package com.bratavan.aptvnew;

import android.content.DialogInterface;

final class TaskDismissListener implements DialogInterface.OnDismissListener {

	final CodeRequestTask task;

	TaskDismissListener(CodeRequestTask requestTask) {
		
	task=requestTask;
	}

	public final void onDismiss(DialogInterface dialog) {

	}
}
