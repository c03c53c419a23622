/*
 * Sends the entered code and number for verification off the main thread, then acts on the
 * server's reply. The background step shows a progress dialog, stores the reply string in
 * savedCountryCode and dismisses the dialog, and onPostExecute reads that field. Replies are
 * semicolon-separated and routed by prefix. SUCCESS saves the returned number and resumes startup,
 * EXPIRED, FAILED and INVALID show a message taken from the reply, and other text shows a generic
 * message. A null reply is reported as a network error.
 */
package com.bratavan.aptvnew;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ellavik.android.engine.core.config.AppConfig;

import java.util.HashMap;
import java.util.StringTokenizer;

final class OtpRequestTask extends AsyncTask {
    final AptvNew activity;

    OtpRequestTask(AptvNew aptv) {
        this.activity = aptv;
    }

    private Void requestOtp() {
        try {
            // The posted Runnable creates progressDialog on the UI thread. onPostExecute dismisses
            // again in case the dialog appeared after the dismiss below.
            activity.runOnUiThread(new ProgressDialogShower(this));
            // If this throws, savedCountryCode keeps its earlier value. When started from
            // ContinueClickListener that value is "", which ends in the generic toast at the
            // bottom.
            activity.savedCountryCode = activity.sendVerificationRequest(activity.savedPassword, activity.savedOtpMsisdn);
            if (AppConfig.getInstance().debugEnabled) {
                Log.i("AptvNew", "messagevalue   :" + activity.savedCountryCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }

        return null;
    }

    @Override
    protected final Object doInBackground(Object[] array) {
        return requestOtp();
    }

    @Override
    protected final void onPostExecute(Object v) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }

        String responseData = activity.savedCountryCode;

        // Only null is reported as a network error. An empty string skips every prefix branch and
        // reaches the final toast.
        if (responseData == null) {
            String title = activity.getString(R.string.NetworkError);
            String message = activity.getString(R.string.RequestResponseMsg2);
            activity.showMessageDialog(title, message);
        } else if (responseData != null && responseData.length() > 0) {
            // For both SUCCESS and EXPIRED, the stored APTV_OTP_USER_MSISDN preference is removed
            // before the branches below run.
            if (activity.savedCountryCode.startsWith("SUCCESS") || activity.savedCountryCode.startsWith("EXPIRED")) {
                if (AppConfig.getInstance().debugEnabled) {
                    Log.i("AptvNew", "APTV_OTP_USER_MSISDN1:" + activity.preferences.getString("APTV_OTP_USER_MSISDN", null) + "*");
                }
                SharedPreferences.Editor editor = activity.preferences.edit();
                editor.remove("APTV_OTP_USER_MSISDN");
                editor.commit();

                if (AppConfig.getInstance().debugEnabled) {
                    Log.i("AptvNew", "continue btn msisdnfromuser:" + activity.mobileNumberField.getText().toString() + "*");
                    Log.i("AptvNew", "APTV_OTP_USER_MSISDN2:" + activity.preferences.getString("APTV_OTP_USER_MSISDN", null) + "*");
                }
            }

            if (activity.savedCountryCode.startsWith("SUCCESS")) {
                // Tokens are read in pairs and the second of each pair is kept, so "SUCCESS;8801"
                // gives "8801"; a trailing token without a partner is skipped.
                StringTokenizer tokenizer = new StringTokenizer(responseData, ";");
                while (tokenizer.hasMoreElements()) {
                    tokenizer.nextElement();
                    if (tokenizer.hasMoreElements()) {
                        activity.savedSimSerial = tokenizer.nextElement().toString();
                    }
                }
                // If a SUCCESS reply has no second token, savedSimSerial keeps its earlier value.
                // When that value is null, nothing happens and the OTP dialog stays open.
                if (activity.savedSimSerial != null) {
                    AppConfig.getInstance().msisdn = activity.savedSimSerial;
                    HashMap<String, String> contentValues = new HashMap<>();
                    contentValues.put("IMSI", activity.telephonyManager.getSubscriberId());
                    contentValues.put("MSISDN", AppConfig.getInstance().msisdn);
                    activity.dbHelper.saveCustomData("APPLICATIONCONFIGTABLE", contentValues);
                    if (AppConfig.getInstance().debugEnabled) {
                        Log.i("AptvNew", "sessionData.getInstance().msisdn :" + AppConfig.getInstance().msisdn);
                        Log.i("AptvNew", "Saving IMSI " + activity.telephonyManager.getSubscriberId());
                    }
                    // The OTP dialog closes only after the number is saved; startup resumes after
                    // that.
                    activity.otpDialog.dismiss();
                    activity.startupFlow();
                }
            } else if (activity.savedCountryCode.startsWith("EXPIRED") || activity.savedCountryCode.startsWith("FAILED")) {
                // This default message remains when the reply carries no third token.
                activity.pendingDialogText = activity.getString(R.string.CheckCodedefaultfailedmessage);
                try {
                    // Tokens are read in groups of three and the third is kept. For example,
                    // "FAILED;x;Try again" shows "Try again", and "FAILED;x" keeps the default. A
                    // lone "FAILED" makes the second nextElement throw NoSuchElementException,
                    // which is caught below, so the default is shown.
                    StringTokenizer tokenizer2 = new StringTokenizer(activity.savedCountryCode, ";");
                    while (tokenizer2.hasMoreElements()) {
                        String msg = tokenizer2.nextElement().toString();
                        tokenizer2.nextElement();
                        if (tokenizer2.hasMoreElements()) {
                            activity.pendingDialogText = tokenizer2.nextElement().toString();
                        }
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.i("NM", "message  " + msg);
                            Log.i("NM", "otpresponsemsg  " + activity.pendingDialogText);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(activity, activity.pendingDialogText, 1).show();
            } else if (activity.savedCountryCode.startsWith("INVALID")) {
                activity.pendingDialogText = activity.getString(R.string.Inconvenience);
                try {
                    // Tokens are read in pairs and the second is kept, with no token skipped as in
                    // the branch above. For example, "INVALID;Wrong code" shows "Wrong code", and
                    // a lone "INVALID" keeps the Inconvenience text.
                    StringTokenizer tokenizer3 = new StringTokenizer(activity.savedCountryCode, ";");
                    while (tokenizer3.hasMoreElements()) {
                        String msg2 = tokenizer3.nextElement().toString();
                        if (tokenizer3.hasMoreElements()) {
                            activity.pendingDialogText = tokenizer3.nextElement().toString();
                        }
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.i("NM", "message  " + msg2);
                            Log.i("NM", "otpresponsemsg  " + activity.pendingDialogText);
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                Toast.makeText(activity, activity.pendingDialogText, 1).show();
            } else {
                // A non-empty reply with an unknown prefix, such as "ERROR;x", gets the generic
                // message.
                Toast.makeText(activity, activity.getString(R.string.Inconvenience), 1).show();
            }
        } else {
            // Reached for an empty reply.
            Toast.makeText(activity, activity.getString(R.string.Inconvenience), 1).show();
        }
    }
}
