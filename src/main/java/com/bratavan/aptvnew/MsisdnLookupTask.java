/*
 * Looks up the phone number off the main thread for the login screen and routes on the answer. The
 * background step shows a progress dialog through the UI thread, fetches the number into
 * verifiedNumber and dismisses the dialog. onPostExecute then reports a network error for an empty
 * answer or opens the OTP login dialog for the NOMSISDN marker. Otherwise it saves the number
 * together with the subscriber id and continues startup.
 */
package com.bratavan.aptvnew;

import android.os.AsyncTask;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;

import java.util.HashMap;

final class MsisdnLookupTask extends AsyncTask {
    final AptvNew activity;

    MsisdnLookupTask(AptvNew aptv) {
        this.activity = aptv;
    }

    private Void lookupMsisdn() {
        try {
            // The dialog is created by a posted Runnable, so it may not exist yet when the dismiss
            // below runs. onPostExecute dismisses it again to cover that case.
            activity.runOnUiThread(new ShowProgressRunnable(this));
            // If this throws, verifiedNumber keeps whatever value it held before the task, and
            // onPostExecute judges that value.
            activity.verifiedNumber = activity.fetchDummyMsisdn();
            if (AppConfig.getInstance().debugEnabled) {
                Log.i("AptvNew", "msisdnfromdummyReruest is   :" + activity.verifiedNumber);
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
        return lookupMsisdn();
    }

    @Override
    protected final void onPostExecute(Object v) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }

        String msisdn = activity.verifiedNumber;
        // Null or empty counts as a failed lookup. The marker comparison ignores case, so
        // "nomsisdn" also opens the OTP dialog.
        if (msisdn == null || msisdn.length() == 0) {
            String title = activity.getString(R.string.NetworkError);
            String message = activity.getString(R.string.couldnotconnect);
            activity.showMessageDialog(title, message);
        } else if (msisdn.equalsIgnoreCase("NOMSISDN")) {
            AptvNew.showOtpLoginDialog(activity);
        } else if (msisdn != null && msisdn.length() > 0) {
            // The number becomes the session number and is stored with the subscriber id in the
            // application config table before startup continues.
            AppConfig.getInstance().msisdn = msisdn;
            HashMap<String, String> contentValues = new HashMap<>();
            contentValues.put("IMSI", activity.telephonyManager.getSubscriberId());
            contentValues.put("MSISDN", AppConfig.getInstance().msisdn);
            activity.dbHelper.saveCustomData("APPLICATIONCONFIGTABLE", contentValues);

            if (AppConfig.getInstance().debugEnabled) {
                Log.i("AptvNew", "Saving msisdn " + AppConfig.getInstance().msisdn);
                Log.i("AptvNew", "Saving IMSI " + activity.telephonyManager.getSubscriberId());
            }

            activity.startupFlow();
        }
    }
}
