/*
 * Runs the timestamp update on a worker thread. It posts a request built from AppConfig and the
 * provisioning XML, stores the parsed reply, and reports each stage through
 * ContentRequester.postResult. The stage travels as serviceStatus, and the last argument marks the
 * final report. A listener first sees 0, then either a final -1 for an nrmu header, a final 1 for
 * a missing body, or 1, 2, possibly 3, and a final 4 with the records. Nothing runs if the
 * requester was inactive when the thread started.
 */
package com.ellavik.android.engine.helper.fetch;

import android.util.Log;

import com.ellavik.android.engine.data.records.DataRecord;
import com.ellavik.android.engine.data.response.AccountEnquiryResult;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.helper.async.DataManager;
import com.ellavik.android.engine.helper.xml.AptvParser;
import com.ellavik.android.engine.http.HttpEngine;
import com.ellavik.android.engine.listener.TimeStampListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class TimeStampRequestThread extends Thread {
    final ContentRequester requester;
    private final TimeStampListener listener;

    TimeStampRequestThread(ContentRequester requester, TimeStampListener listener) {
        this.requester = requester;
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (requester.active) {
            try {
                // Drops sessions that are no longer in flight, then registers this request's
                // HttpEngine so that deRegisterCallbacks can cancel it.
                for (int i = 0; i < requester.sessions.size(); i++) {
                    if (!((HttpEngine) requester.sessions.get(i)).inFlight)
                        requester.sessions.remove(i);
                }
                HttpEngine httpEngine =  new HttpEngine(requester.context); 
                requester.sessions.add(httpEngine);
                HashMap hTTPHeaders = new HashMap();
                // The IMEI is always sent as a header. The msisdn header is sent only when the tag
                // name is longer than one character.
                hTTPHeaders.put("IMEI", AppConfig.getInstance().imei);
                if((AppConfig.getInstance().msisdnTag!=null) && (AppConfig.getInstance().msisdnTag.length() > 1)){
                    hTTPHeaders.put(AppConfig.getInstance().msisdnTag,AppConfig.getInstance().msisdn);
                }
                // The query string carries the IMEI, the sgid, the app version, the OS version
                // prefixed with AND_, and modifiedSince as ms.
                String requetURL = "?Content-Type=text/plain&characterEncoding=ISO_8859_1&platformversion=ANDROID&type=t&reqType=ReqForAllXMLs"+"&IMEI="+AppConfig.getInstance().imei+"&sgid="+AppConfig.getInstance().sgid+"&v="+AppConfig.getInstance().appVersion+"&osv="+"AND_"+AppConfig.getInstance().osVersion+"&ms="+AppConfig.getInstance().modifiedSince;
                // The body has two parts: a modified_since line, then updateRequest= followed by
                // the provisioning XML on the next line.
                String dataToBeSentOverNetwork = "modified_since="+AppConfig.getInstance().modifiedSince+"\n";
                dataToBeSentOverNetwork += "updateRequest="+requester.buildProvisionRequestXml();
                httpEngine.setBody(dataToBeSentOverNetwork);
                httpEngine.setHeaders(hTTPHeaders);
                if(AppConfig.getInstance().debugEnabled) {
                    Log.d("AptvDMImpl","newTimeStampRequest initiated http post");
                }
                // Stage 0, not final: signals the start before the request is sent, with whatever
                // statusCode the engine holds at that point.
                requester.postResult(listener, null, null, httpEngine.statusCode,null,0,false);
                // post is called directly on this worker thread, and a null stream is handled as a
                // reply without a body.
                InputStream is= httpEngine.post(AppConfig.getInstance().timeStampUrl+requetURL);
                // A reply with the nrmu header ends the request at once, with -1 as the final
                // report, before any body is read.
                if(httpEngine.responseHeaders!=null && httpEngine.responseHeaders.containsKey("nrmu")){
                    if(AppConfig.getInstance().debugEnabled)
                        Log.d("AptvDMImpl", "nrmu header exist with msg :"+(String)httpEngine.responseHeaders.get("nrmu"));
                    requester.postResult(listener, null, null, httpEngine.statusCode,httpEngine.responseHeaders,-1,true);
                    return;
                }
                if (is== null) {
                    requester.postResult(listener, null, null, httpEngine.statusCode,httpEngine.responseHeaders,1,true);
                } else {
                    AptvParser aParser =null;
                    // Stage 1, not final, is sent before parsing; the same stage is final when
                    // there was no body.
                    requester.postResult(listener, null, null, httpEngine.statusCode,httpEngine.responseHeaders,1,false);

                    aParser =new AptvParser(requester.context);
                    List resultantList = (List)aParser.parseGzipFragments(is);
                    DataManager mDBAdapter =new DataManager(requester.context);
                    // Every parsed record is saved, excluded ones included; the loop below only
                    // decides what the listener receives.
                    mDBAdapter.saveEntries(resultantList);
                    List listOfEntryToNxtUpdation = new ArrayList();
                    int listId = 0;
                    AccountEnquiryResult subsEnquiry = null;
                    // Gathers the records that are not excluded for the final report and picks out
                    // the subscription record; if several match, the last one wins.
                    while(listId<resultantList.size()){
                        // The type is compared with ==, so this matches only when it is the same
                        // string instance as the literal.
                        if(((DataRecord)resultantList.get(listId)).fragmentType == "SUBSCRIPTION_DETAILS"){
                            subsEnquiry = (AccountEnquiryResult)resultantList.get(listId);
                        }
                        if(!((DataRecord)resultantList.get(listId)).excluded)
                            listOfEntryToNxtUpdation.add((DataRecord)resultantList.get(listId));
                        listId++;
                    }
                    requester.postResult(listener, null, subsEnquiry, httpEngine.statusCode,httpEngine.responseHeaders,2,false);
                    if(AppConfig.getInstance().debugEnabled)
                        Log.d("AptvDMImpl","newTimeStampRequest accountEnquiry result"+String.valueOf(subsEnquiry));
                    // When no SUBSCRIPTION_DETAILS record was found subsEnquiry is null and the
                    // stored subscription is left as it is.
                    if(subsEnquiry!=null && (subsEnquiry.resultCode==0 || subsEnquiry.resultCode==132)){
                        // For result codes 0 and 132, the old SUBSCRIPTION_DETAILS entry is
                        // deleted first. A new one is saved only when purchaseItems is non-null,
                        // so without items the store is left with no subscription.
                        DataManager subsAdapter =new DataManager(requester.context);
                        subsAdapter.deleteEntry("SUBSCRIPTION_DETAILS");
                        if(subsEnquiry.purchaseItems!=null)
                        {
                            if(AppConfig.getInstance().debugEnabled)
                                Log.d("AptvDMImpl","sendAccountEnquiryRequest saving datastore started");
                            List subsEnquiryList = new ArrayList();
                            subsEnquiryList.add(subsEnquiry);
                            // Stage 3 is reported just before the subscription is saved.
                            requester.postResult(listener, null, subsEnquiry, httpEngine.statusCode,httpEngine.responseHeaders,3,false);
                            subsAdapter.saveEntries(subsEnquiryList);
                            if(AppConfig.getInstance().debugEnabled)
                                Log.d("AptvDMImpl","sendAccountEnquiryRequest saving datastore ended");
                        }
                    }
                    // Stage 4 is the final report and carries the records that are not excluded,
                    // together with the subscription, which may be null.
                    requester.postResult(listener, listOfEntryToNxtUpdation, subsEnquiry, httpEngine.statusCode,httpEngine.responseHeaders,4,true);
                }
            } catch (Exception ex) {
                // The final report below uses status code 0 and no headers, not the engine's
                // values.
                if(AppConfig.getInstance().debugEnabled)
                    Log.e("AptvDMImpl","newTimeStampRequest Exception ");
                ex.printStackTrace();
                // Ends the request as a reply without a body does, so the listener is not left waiting.
                requester.postResult(listener, null, null, 0, null, 1, true);
            }
        }
    }
}
