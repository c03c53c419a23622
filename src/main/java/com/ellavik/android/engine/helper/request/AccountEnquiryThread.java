/*
 * Runs an account enquiry off the main thread. It posts an XML AccountRequest for the configured
 * msisdn and imei to the account URL, parses the reply, refreshes the stored subscription details
 * on success, and passes the outcome to the listener through AccountEnquiryCallback. The owner's
 * active flag is checked before the request, after it returns and before posting, so once the
 * owner goes inactive the work stops and the listener gets no callback. AppConfig supplies the
 * URL, identity and header values.
 */
package com.ellavik.android.engine.helper.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.listener.SubscriptionListener;
import com.ellavik.android.engine.data.response.AccountEnquiryResult;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.helper.async.DataManager;
import com.ellavik.android.engine.helper.xml.AptvParser;
import com.ellavik.android.engine.http.HttpEngine;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AccountEnquiryThread extends Thread {
    
    final SubscriptionManager owner;
    
    private final String url;
    private final SubscriptionListener listener;
    
    AccountEnquiryThread(SubscriptionManager owner, SubscriptionListener listener) {
        this.owner = owner;
        
        url = null;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // The body asks for enquiry type 4, with UserID type 4 holding the msisdn and DeviceID
        // type 1 holding the imei, and both values are inserted as they are.
        String request = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<AccountRequest requestID=\"10\">" + "<UserID type=\"4\">"
                + AppConfig.getInstance().msisdn + "</UserID>" + "<DeviceID type=\"1\">"
                + AppConfig.getInstance().imei + "</DeviceID>"
                + "<AccountInquiry>4</AccountInquiry>" + "</AccountRequest>";
        HttpEngine httpCalls = new HttpEngine(owner.context);

        HashMap<String, String> headers = new HashMap<String, String>();
        // The msisdn is also sent as a header named by msisdnTag, but only when that tag has at
        // least two characters, so a null or one-character tag adds no header.
        if (AppConfig.getInstance().msisdnTag != null
                && AppConfig.getInstance().msisdnTag.length() > 1) {
            headers.put(AppConfig.getInstance().msisdnTag,
                    AppConfig.getInstance().msisdn);
        }

        headers.put("Content-Type", "text/xml");
        httpCalls.setHeaders(headers);

        httpCalls.setBody(request);
        if (owner.active) {
            InputStream streamReader = null;
            String strUrl = new String();

            // A non-empty url takes priority; otherwise the endpoint is accountUrl with the mode
            // appended, so mode 2 gives accountUrl?mode=2.
            if (url != null && url.length() > 0) {
                strUrl = url;
            } else {
                strUrl = AppConfig.getInstance().accountUrl + "?mode="
                        + AppConfig.getInstance().mode;
            }

            if (AppConfig.getInstance().debugEnabled) {
                Log.d("AptvSubscriptionImpl",
                        "AptvSubscriptionImpl url" + strUrl);
            }

            // Blocks until the POST completes, and the status is read from httpCalls afterwards
            // whether or not a stream came back.
            streamReader = httpCalls.post(strUrl);

            if (owner.active) {
                if (httpCalls.responseHeaders != null) {
                    String promoString = (String) httpCalls.responseHeaders
                            .get("promoSubsciption");
                    // The promo flag is only raised here, never cleared: a header value of Enabled
                    // in any letter case sets promoSubscription to 1, and any other value leaves
                    // it unchanged.
                    if (promoString != null
                            && promoString
                                    .equalsIgnoreCase("Enabled")) {
                        AppConfig.getInstance().promoSubscription = 1;
                    }
                }

                AccountEnquiryResult accountEnquiryResult = null;
                // This fresh result is what the listener receives. With a null stream it carries
                // only the HTTP status and default fields.
                AccountEnquiryResult accountEnquiryResultNew = new AccountEnquiryResult();

                accountEnquiryResultNew.statusCode = httpCalls.statusCode;

                if (streamReader != null) {
                    AptvParser parser = new AptvParser(owner.context);
                    accountEnquiryResult = parser
                            .parseAccountEnquiry(streamReader);
                    // Result codes 0 and 132 first clear the stored SUBSCRIPTION_DETAILS entry.
                    // The parsed result is saved only when it has purchaseItems, so a success with
                    // no items leaves no stored details.
                    if (accountEnquiryResult.resultCode == 0 || accountEnquiryResult.resultCode == 132) {
                        DataManager dataStore = new DataManager(
                                owner.context);
                        dataStore.deleteEntry("SUBSCRIPTION_DETAILS");
                        if (accountEnquiryResult.purchaseItems != null) {
                            if (AppConfig.getInstance().debugEnabled) {
                                Log.d("AptvSubscriptionImpl",
                                        "sendAccountEnquiryRequest saving datastore started");
                            }
                            List<Object> response = new ArrayList<Object>();
                            response.add(accountEnquiryResult);
                            dataStore.saveEntries(response);
                            if (AppConfig.getInstance().debugEnabled) {
                                Log.d("AptvSubscriptionImpl",
                                        "sendAccountEnquiryRequest saving datastore ended");
                            }
                        }
                    }
                    // Only msisdn, resultCode, purchaseItems and resultMessage are copied, so
                    // other parsed fields do not reach the listener, and statusCode keeps the HTTP
                    // status.
                    accountEnquiryResultNew.msisdn = accountEnquiryResult.msisdn;
                    accountEnquiryResultNew.resultCode = accountEnquiryResult.resultCode;
                    accountEnquiryResultNew.purchaseItems = accountEnquiryResult.purchaseItems;
                    accountEnquiryResultNew.resultMessage = accountEnquiryResult.resultMessage;
                }

                // Posting through a main-looper Handler makes the listener run on the UI thread.
                if (owner.active) {
                    Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new AccountEnquiryCallback(this, listener, accountEnquiryResultNew));
                }
            }

        }

    }
}
