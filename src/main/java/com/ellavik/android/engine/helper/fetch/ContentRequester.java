/*
 * Sends the app's content, search, feedback and timestamp requests to the server, each tied to one
 * Android Context. Each request method returns at once when the context is null. The fetch and
 * timestamp methods otherwise set active and start a worker thread, while feedback and
 * missing-purchase-item requests go out directly as asynchronous HttpEngine calls.
 * TimeStampRequestThread reports back through postResult, which hands each result to the main
 * thread only while active is true. deRegisterCallbacks clears active and the pending work of
 * every in-flight HttpEngine kept in sessions.
 */
package com.ellavik.android.engine.helper.fetch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.data.records.ConfigRecord;
import com.ellavik.android.engine.data.records.DataRecord;
import com.ellavik.android.engine.data.response.AccountEnquiryResult;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.helper.async.DataManager;
import com.ellavik.android.engine.http.HttpEngine;
import com.ellavik.android.engine.listener.ContentListener;
import com.ellavik.android.engine.listener.FeedbackListener;
import com.ellavik.android.engine.listener.TimeStampListener;
import com.ellavik.android.engine.utils.EngineUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ContentRequester {
	Context context;
	/**
	 * A gate read by postResult and by TimeStampRequestThread. Each threaded request method sets
	 * it to true, and deRegisterCallbacks sets it to false.
	 */
	boolean active = false;
	/**
	 * Holds the HttpEngine instances made by this requester and its timestamp thread. Entries
	 * whose inFlight is false are removed before a new one is added, and deRegisterCallbacks walks
	 * the list to cancel pending work.
	 */
	List sessions = new ArrayList();	
	public ContentRequester(Context context) {
		this.context = context;
	}
	/**
	 * Builds the provisioning XML from AppConfig values and the current network mode. accountId
	 * and msisdn are sent empty, and deviceID repeats the imei. TimeStampRequestThread sends this
	 * XML after updateRequest= in its body.
	 */
	public final String buildProvisionRequestXml() {

		String provisionRequestXml = "<provisonserver_request>" +
		"<request>" +
		"<mnc>"+AppConfig.getInstance().mnc+"</mnc>" +
		"<mcc>"+AppConfig.getInstance().mcc+"</mcc>" +
		"<lac>"+AppConfig.getInstance().lac+"</lac>" +
		"<cid>"+AppConfig.getInstance().cid+"</cid>" +
		"<accountId></accountId>" +   
		"<appName>"+AppConfig.getInstance().appName+"</appName>" +  	
		"<version>"+ AppConfig.getInstance().appVersion+"</version>" +
		"<osVersion>"+AppConfig.getInstance().osVersion+"</osVersion>"+
		"<deviceModel>"+AppConfig.getInstance().deviceModel+"</deviceModel>"+
		"<os>"+AppConfig.getInstance().os+"</os>"+ 
		"<imsi>"+AppConfig.getInstance().imsi+"</imsi>"+ 
		"<imei>"+AppConfig.getInstance().imei+"</imei>"+ 
		"<deviceID>"+AppConfig.getInstance().imei+"</deviceID>"+  
		"<network>"+EngineUtils.networkMode(this.context)+"</network>"+
		"<msisdn></msisdn>" +
		"</request>" +
		"</provisonserver_request>";
		
		return provisionRequestXml;
	}

	public final void fetchOneContentPerService(ContentListener callback) {
		
			if (context == null) {
				if(AppConfig.getInstance().debugEnabled)
					Log.d("AptvDMImpl","fetchOneContentPerService ended context or listener are not valid");
				return;
			}
			// Set before the thread starts, because postResult drops results while active is
			// false.
			this.active = true;
			(new MovieAllFetchThread(this, callback)).start();
		
	}

	public final void requestTimeStamp(TimeStampListener listener) {
		
		if(AppConfig.getInstance().debugEnabled)
			Log.d("AptvDMImpl","newTimeStampRequest started");
		if (context == null) {
			if(AppConfig.getInstance().debugEnabled)
				Log.d("AptvDMImpl","newTimeStampRequest ended context or listener are not valid");
			return;
		} else {
			this.active = true;			
			(new TimeStampRequestThread(this, listener)).start();
		}
		
	}

	/**
	 * Called from worker threads. Posting through a Handler on the main Looper makes the listener
	 * run on the UI thread; when active is false, the result is dropped with no call.
	 */
	final void postResult(final TimeStampListener listener, final List dataList, final AccountEnquiryResult subsEnquiry, final int completionCode, final HashMap updateMap, final int serviceStatus, final boolean completeMode) {
		if(active){
			new Handler(Looper.getMainLooper()).post(
					new ResultDispatcher(this,listener, dataList, subsEnquiry, completionCode,updateMap, serviceStatus, completeMode));
		}
	}

	public final void fetchMovieDetails(String serviceId,ContentListener callback)
	{
		
		if(AppConfig.getInstance().debugEnabled)
			Log.d("AptvDMImpl","movieDetais started");
		// A null serviceId is rejected here, as well as a null context.
		if (context == null || null == serviceId) {
			if(AppConfig.getInstance().debugEnabled)
				Log.d("AptvDMImpl","movieDetais ended context or listener or serviceId are not valid");
			return;
		} else {
			this.active = true;
			(new MovieDetailsFetchThread(this, serviceId, callback)).start();
		}
	}
	public final void sendFeedback(String FeedbackResponseString, FeedbackListener callback)
	{
		
		if(AppConfig.getInstance().debugEnabled)
			Log.d("AptvDMImpl","feedBackRequest startd");
		if (context == null) {	
			if(AppConfig.getInstance().debugEnabled)
			Log.d("AptvDMImpl","feedBackRequest ended context not valid");
			return;
		}
		else
		{
			//it is used to remove threads or sessions which are not inFlight. 
			for(int i=0;i<sessions.size();i++){
				if(!((HttpEngine)sessions.get(i)).inFlight)
					sessions.remove(i);
			}
			
			// Each request gets a new HttpEngine, recorded in sessions so that deRegisterCallbacks
			// can cancel it.
			HttpEngine httpEngine =  new HttpEngine(context); 
			sessions.add(httpEngine);
			HashMap hTTPHeaders = new HashMap();
			/************************************Headers********************************************/
			hTTPHeaders.put("Content-Type", "text/xml");
			
			if(AppConfig.getInstance().debugEnabled){				
				Log.d("AptvDMImpl","sessionData.getInstance().msisdnTag:########1:"+AppConfig.getInstance().msisdnTag);
				Log.d("AptvDMImpl","sessionData.getInstance().msisdn:"+AppConfig.getInstance().msisdn);
			}
			
			List columnNames = new ArrayList();
			columnNames.add("MSISDN");
			DataManager mDBAdapter =new DataManager(context);
			Log.d("FirstNotification", "columnNames "+columnNames);
			// Reads only the MSISDN column of the application config table, and the result is cast
			// to ConfigRecord.
			DataRecord dataRecord = mDBAdapter.getEntry("APPLICATIONCONFIGTABLE",null,null,columnNames);															
			if(dataRecord!=null) {							
				ConfigRecord record = (ConfigRecord)dataRecord;
				// A stored MSISDN of 0 counts as none. Any other value is copied into AppConfig as
				// a string, replacing the old one, so the header below uses it.
				if(record.msisdn!=0) {
					if(AppConfig.getInstance().debugEnabled){							
						Log.d("AptvDMImpl",String.valueOf(record));	
						Log.d("AptvDMImpl","savedMSISDN =  "+record.msisdn+ "msisdntag"+AppConfig.getInstance().msisdnTag);
					}
					AppConfig.getInstance().msisdn =record.msisdn+"";	
				}
			}
			
			// 0 means no connected network or a failed lookup, 1 a connected network other than
			// Wi-Fi or WiMAX, and 2 Wi-Fi or WiMAX.
			int networkmode = 0;
			try
			{
				ConnectivityManager cm = 
						(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);    
				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				if(activeNetwork != null && activeNetwork.isConnected()){

					if(activeNetwork.getType()==ConnectivityManager.TYPE_WIFI || activeNetwork.getType()==ConnectivityManager.TYPE_WIMAX){
						networkmode = 2;
					}else{
						networkmode = 1;
					}
				}
			}catch(Exception e){

			}
            // Modes 0 and 2 both get the header, but only when the tag name is longer than one
            // character; mode 1 leaves it out.
            if(networkmode!=1){
            	//Not on a mobile network, so send the stored msisdn in the msisdntag header
            	if(AppConfig.getInstance().msisdnTag!=null && (AppConfig.getInstance().msisdnTag.length() > 1)){

            		hTTPHeaders.put(AppConfig.getInstance().msisdnTag,AppConfig.getInstance().msisdn);

            	}	
            }
            
			if(AppConfig.getInstance().debugEnabled){
				Log.d("AptvDMImpl","sessionData.getInstance().msisdnTag::......2:"+AppConfig.getInstance().msisdnTag);
				Log.d("AptvDMImpl","sessionData.getInstance().msisdn:"+AppConfig.getInstance().msisdn);
				Log.d("AptvDMImpl","network mode:"+networkmode);
			}
			Log.d("AptvDMImpl","feedBackRequest:FeedbackResponseString"+FeedbackResponseString);

			// The caller's string is posted as the body, with a text/xml content type, to
			// feedbackUrl. The FeedbackListener receives the asynchronous result.
			httpEngine.setBody(FeedbackResponseString);


			httpEngine.setHeaders(hTTPHeaders);
			
			if(AppConfig.getInstance().debugEnabled){
				Log.d("AptvDMImpl","feedBackRequest initiated http post"+ AppConfig.getInstance().feedbackUrl);
			}

			httpEngine.postAsync(AppConfig.getInstance().feedbackUrl, callback);

			
			if(AppConfig.getInstance().debugEnabled)
				Log.d("AptvDMImpl","feedBackRequest ended");

		}
	}

	/**
	 * Only a null context stops this call; the category, page, name and action go to
	 * VodFetchThread as given.
	 */
	public final void fetchVod(String subCategoryName, String categoryName,int pageIndex, String ActionName, ContentListener callback) {
		
		if(AppConfig.getInstance().debugEnabled)
			Log.d("AptvDMImpl","fetchVOD started with servicename="+ subCategoryName+ " category="+categoryName +" pageIndex="+pageIndex+" serviceTypeId="+ActionName);
		if (context == null) {
			if(AppConfig.getInstance().debugEnabled)
				Log.d("AptvDMImpl","fetchVOD ended context or listener are not valid");
			return;
		}
		this.active = true;
		(new VodFetchThread(this, categoryName,pageIndex, subCategoryName, ActionName,callback)).start();
	

	}
	
	public final void fetchMovieAdvancedSearch(String advanceSearchQuery, String serviceName, String categorySelection, String artistSelection, String parentalControlSelection, String sortBy, int pageIndex, String ActionName, ContentListener callback) {

		
		if (context == null) {
			if(AppConfig.getInstance().debugEnabled)
				Log.d("AptvDMImpl","fetchMovieAdvanceSearch ended context or listener are not valid");
			return;
		}
		this.active = true;
		(new AdvanceSearchFetchThread(this, categorySelection, advanceSearchQuery,artistSelection,serviceName,parentalControlSelection, pageIndex, sortBy,ActionName, callback)).start();

	}

	public final void fetchMissingPurchaseItems(List pItems,FeedbackListener callback)
	{
		
		if(AppConfig.getInstance().debugEnabled)
			Log.d("AptvDMImpl","movieMissingPurchaseItems started ");
		// Returns early for an empty item list as well as for a null context.
		if (context == null || pItems.size()==0) {
			if(AppConfig.getInstance().debugEnabled)
				Log.d("AptvDMImpl","movieMissingPurchaseItems ended context or listener or pItems are not valid");
			return;
		} else {
			
			//it is used to remove threads or sessions which are not inFlight. 
			for(int i=0;i<sessions.size();i++){
				if(!((HttpEngine)sessions.get(i)).inFlight)
					sessions.remove(i);
			}
			
			HttpEngine httpEngine =  new HttpEngine(context); 
			sessions.add(httpEngine);
			String pItemsString=null;
			// Joins the items with commas, so [A, B, C] gives A,B,C. A comma is added only after a
			// non-empty prefix, so an empty first item followed by B gives B rather than ,B.
			for(int i=0;i<pItems.size();i++)
			{
				if((pItemsString)!=null && pItemsString.length()>0)
					pItemsString=pItemsString+",";
				if(pItemsString==null)
					pItemsString=(String)pItems.get(i);
				else
					pItemsString=pItemsString+(String)pItems.get(i);
			}
			HashMap hTTPHeaders = new HashMap();
			String requetURLStr= new String();
			// Appended to pItemsUrl below, giving pItemsUrl?pitemId=A,B.
			requetURLStr =  requetURLStr+ "?pitemId="+pItemsString;
/************************************Headers********************************************/		
			
			if(AppConfig.getInstance().msisdnTag!=null && (AppConfig.getInstance().msisdnTag.length() > 1)){

					// Unlike sendFeedback, this adds the msisdn header whatever the network type,
					// as long as the tag name is longer than one character.
					hTTPHeaders.put(AppConfig.getInstance().msisdnTag,AppConfig.getInstance().msisdn);
				
			}
            
			httpEngine.setHeaders(hTTPHeaders);

			
			if(AppConfig.getInstance().debugEnabled)
				Log.d("AptvDMImpl","movieMissingPurchaseItems initiated http Get");
			// Only spaces are percent-encoded; other characters in the ids are sent as they are.
			requetURLStr = requetURLStr.replace(" ", "%20");
			httpEngine.getAsync(AppConfig.getInstance().pItemsUrl+requetURLStr, callback);	

			if(AppConfig.getInstance().debugEnabled)
				Log.d("AptvDMImpl","movieMissingPurchaseItems ended");
		}
	}
	
	/**
	 * Clears active first, so later postResult calls are dropped. It then calls clearPending on
	 * each session still in flight; finished sessions stay in the list.
	 */
	public final void deRegisterCallbacks() {
		
		if(AppConfig.getInstance().debugEnabled)
			Log.d("AptvDMImpl","DeRegisterCallBacks started");
		this.active = false;
		for(int i=0; i<sessions.size() ;i++){
			if(((HttpEngine)sessions.get(i)).inFlight){
				((HttpEngine)sessions.get(i)).clearPending();
			}
		}
		
		
		if(AppConfig.getInstance().debugEnabled)
			Log.d("AptvDMImpl","DeRegisterCallBacks ended");

	}

	public final void fetchMovieBasicSearch(String searchQuery, String advanceSearchQuery, int pageIndex, String sortBy, ContentListener callback) {

		
		if (context == null) {
			if(AppConfig.getInstance().debugEnabled)
				Log.d("AptvDMImpl","fetchMovieBasicSearch ended context or listener are not valid");
			return;
		}
		this.active = true;
		(new BasicSearchFetchThread(this, advanceSearchQuery, searchQuery, pageIndex, sortBy,callback)).start();

	}
}
