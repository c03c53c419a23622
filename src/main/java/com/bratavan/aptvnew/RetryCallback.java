/*
 * Runs once a network change reports back: it sets AppConfig's server address from a string
 * resource and then resends the stored user name and password through ContentView.sendRequest with
 * its flag set to true.
 */
package com.bratavan.aptvnew;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.utils.NetworkCallback;

final class RetryCallback implements NetworkCallback {

    final ContentView owner;
    final String userName;
    final String password;
    final String token;

    RetryCallback(ContentView contentView, String str1, String str2) {
        owner = contentView;
        userName = str1;
        password = str2;
        token = null;
    }

    @Override
    public final void onResult(int i) {
        // Failure to set the address is ignored, and the request is still sent.
        try {
            AppConfig.getInstance().setServerAddress(owner.context.getString(R.string.sgduip));
        } catch (Exception exception) {
        }
        owner.sendRequest(userName, password, true);
    }
}
