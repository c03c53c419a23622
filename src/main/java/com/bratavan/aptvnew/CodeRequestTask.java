/*
 * Requests a one-time code off the UI thread and reports the server's reply to the user.
 * doInBackground posts TaskProgressRunnable to the UI thread to show a progress dialog, calls the
 * activity's requestSendCode with its msisdn and stores the raw reply in pendingMsisdn.
 * onPostExecute then dismisses the dialog and branches on the reply's prefix. A SUCCESS reply
 * fills savedOtpMsisdn and shows an alert whose button runs SaveMsisdnOnClickListener; a FAILED or
 * INVALID reply shows the server text or a default in a toast. All state passes through fields of
 * the owning activity.
 */
package com.bratavan.aptvnew;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ellavik.android.engine.core.config.AppConfig;

import java.util.StringTokenizer;

/**
 * Class will initialize task for requesting new OTP code
 */
final class CodeRequestTask extends AsyncTask {

	/**
	 * The activity whose fields carry the input MSISDN, the raw reply, the parsed MSISDN and the
	 * progress dialog between this task's threads and its listeners.
	 */
	final AptvNew activity;

	private CodeRequestTask(AptvNew owner) {
		activity = owner;
	}

	CodeRequestTask(AptvNew owner, byte marker) {
		this(owner);
	}

	/**
	 * Requests the code in the background thread
	 */
	private Void requestCode() {
		try {
			// The dialog must be created on the UI thread because this method runs in the
			// background; posting does not wait, so the request may start before the dialog
			// appears.
			activity.runOnUiThread(new TaskProgressRunnable(this));

			// If the request throws, pendingMsisdn keeps whatever it held before, and
			// onPostExecute treats a null value as a network error.
			activity.pendingMsisdn = activity.requestSendCode(activity.msisdn);
			if (AppConfig.getInstance().debugEnabled) {
				Log.i("AptvNew", "coderequestvalue   :" + activity.pendingMsisdn);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		return null;
	}

	protected final Object doInBackground(Object[] param) {
		return requestCode();
	}

	protected final void onPostExecute(Object obj) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		String responseData = activity.pendingMsisdn;

		// A null reply shows the network error dialog, while an empty string falls to the last
		// branch and shows the Inconvenience toast.
		if (activity.pendingMsisdn == null) {

			String title = activity.getString(R.string.NetworkError);
			String message = activity.getString(R.string.RequestResponseMsg2);
			activity.showMessageDialog(title, message);
		} else if (responseData != null && responseData.length() > 0) {
			if (AppConfig.getInstance().debugEnabled) {
				Log.i("AptvNew", "Getcode message  :" + activity.pendingMsisdn);
			}

			if (activity.pendingMsisdn.startsWith("SUCCESS")) {

				// Tokens are read three at a time (message; msisdn; third value), so a SUCCESS
				// reply whose token count is not a multiple of three stops parsing early.
				try {
					StringTokenizer st = new StringTokenizer(responseData, ";");
					while (st.hasMoreElements()) {
						String message = st.nextElement().toString();
						// The second token of each triple overwrites savedOtpMsisdn, so the last
						// triple wins; e.g. "SUCCESS;0123456789;x" stores "0123456789".
						activity.savedOtpMsisdn = st.nextElement().toString();
						String aa = st.nextElement().toString();
						if (AppConfig.getInstance().debugEnabled) {
							Log.i("AptvNew", "message  " + message);
							Log.i("AptvNew", "msisdnfromgetcodexml  "
									+ activity.savedOtpMsisdn);
							Log.i("AptvNew", "aa  " + aa);

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The alert cannot be cancelled, so the Ok button, which saves the MSISDN, is the
				// only way to close it.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						activity);
				builder.setMessage(
						activity.getString(R.string.ReceivePassword))
				.setCancelable(false).setNeutralButton("Ok",
						new SaveMsisdnOnClickListener(this));
				AlertDialog alert = builder.create();
				alert.setTitle("Alert");
				alert.setOnDismissListener(new TaskDismissListener(this));
				alert.show();
			} else if ((activity.pendingMsisdn.startsWith("FAILED"))
					|| (activity.pendingMsisdn.startsWith("INVALID"))) {
				// The default text stays when the reply has no second token, e.g. "FAILED" alone;
				// "FAILED;Try later" shows "Try later", and with more pairs the last pair's second
				// token is shown.
				activity.pendingDialogText = activity
						.getString(R.string.Getcodedefaultfailedmessage);
				try {
					StringTokenizer st = new StringTokenizer(responseData, ";");
					while (st.hasMoreElements()) {
						String message = st.nextElement().toString();
						if (st.hasMoreElements()) {
							activity.pendingDialogText = st.nextElement()
									.toString();
						}
						if (AppConfig.getInstance().debugEnabled) {
							Log.i("NM", "message  " + message);
							Log.i("NM", "otpresponsemsg  "
									+ activity.pendingDialogText);

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Toast.makeText(activity, activity.pendingDialogText,
						Toast.LENGTH_LONG).show();
			} else {
				// Any reply with another prefix gets the same generic message as an empty reply.
				Toast.makeText(activity,
						activity.getString(R.string.Inconvenience),
						Toast.LENGTH_LONG).show();

			}

			if (AppConfig.getInstance().debugEnabled) {
				Log.i("NM", "msisdnfromgetcodexml  :"
						+ activity.savedOtpMsisdn);

			}
		} else {
			Toast.makeText(activity,
					activity.getString(R.string.Inconvenience),
					Toast.LENGTH_LONG).show();
		}

	}

}
