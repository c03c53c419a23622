package com.ellavik.android.engine.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.listener.FeedbackListener;
import com.ellavik.android.engine.utils.EngineUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.RouteInfo;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * This class is a helper class to communicate with the remote server
 * using the http protocol.
 * This class provides functionality so as to make either GET or POST
 * request to a web application and return the server response
 * either synchronously or asynchronously using a callback mechanism.
 * This class also provides provision of setting the required headers
 * and body data.
 */
public final class HttpEngine {
	/**
	 * This field holds the reference to the Android application context
	 * in which the current engine is working. 
	 */
	Context context = null;
	
	/**
	 * This field holds the set of HTTP headers on which the current
	 * HTTP request will be executed.
	 */
	HashMap headers = null;
	
	/**
	 * This method is used to set the headers for the current HTTP request handled
	 * by this engine. This method accepts a map having all the header data setup
	 * in the format of key/value pairs.
	 *  
	 * @param paramHeaders Map containing all the headers in the key/value format
	 */
	public final void setHeaders(HashMap paramHeaders)
	{
		// The previous map is cleared before being replaced, unless the caller passes the same map
		// again.
		if(headers != null && headers != paramHeaders) {
			headers.clear();
		}
		// The map is kept by reference, not copied; later changes by the caller show up in the
		// next request.
		headers = paramHeaders;
	}

	/**
	 * This field stores the reference to the map containing all the 
	 * parameters for the HTTP Body.
	 */
	HashMap bodyParams = null;
	
	/**
	 * This method is used to set the parameters which will be required in the body of the
	 * current HTTP request handled by this engine. This method accepts a map having all the 
	 * body parameters setup in the format of key/value pairs.
	 * 
	 * @param bodyParamsRef Map containing all the body parameters in the key/value format
	 */
	public final void setBodyParams(HashMap bodyParamsRef)
	{
		// Clearing the old map empties it for any caller still holding it; the same map passed
		// again is kept as it is.
		if(this.bodyParams != null && this.bodyParams != bodyParamsRef) {
			this.bodyParams.clear();
		}
		this.bodyParams = bodyParamsRef;
	}

	/**
	 * This field stores the built up string created using method setBody
	 */
	String body = null;
	
	/**
	 * This method is used to build the body which will be required in the body of the
	 * current HTTP request handled by this engine. This method accepts a built up string 
	 * that will be sent to the server in the HTTP Body. Most of the web-applications 
	 * prefer this way instead of sending the multiple parameters to the server.
	 * 
	 * @param bodyData Data that will be going in the body of the POST request
	 */
	public final void setBody(String bodyData) 
	{
		if(AppConfig.getInstance().debugEnabled) Log.d("AptvHttpEngineImpl", "setBody = " + bodyData);
		// A non-null body takes precedence over bodyParams for POST requests; pass null to fall
		// back to form encoding.
		body = bodyData;
	}

	/**
	 * This field stores the proxy address of the proxy server that is going to be configured
	 * with this engine.
	 */
	String proxyHost = null;
	
	/**
	 * This field stores the port on which the proxy server will be listening on
	 */
	int proxyPort = -1;
	
	/**
	 * This field is used to store the timeout configured for this engine.
	 * This value by default is set to 30.
	 */
	int timeoutSeconds = 30;
	
	/**
	 * This method is used to reset the timeout to its default value of 30 secs.
	 * After calling the below method, the timeout will be reset to default value
	 * of 30.
	 */
	public final void resetTimeout()
	{
		if(AppConfig.getInstance().debugEnabled) Log.d("AptvHttpEngineImpl", "setTimeout = " + String.valueOf(30));
		// Only resets the value; nothing in this class sets a different timeout.
		timeoutSeconds = 30;
	}
	
	/**
	 * This field tells whether the results of an asynchronous request
	 * are still to be delivered to its callback.
	 */
	boolean requestPending = false;

	/**
	 * This field keeps the status of the current request that it is still
	 * in progress or not.
	 */
	public boolean inFlight = false;
	
	/**
	 * This field will store all the response headers received from the
	 * server.
	 */
	public HashMap responseHeaders = null;

	/**
	 * This field will store the port configured for the APN connection
	 */
	int apnPort = 0;
	
	/**
	 * This field will store the proxy address configured for the APN connection
	 */
	String apnProxy = null;

	/**
	 * This field will store the HTTP response code received from the
	 * server after the request.
	 */
	public int statusCode;

	/**
	 * Constructor used to instantiate the objects
	 * @param applicationContext of the Android Application in which the
	 * HttpEngine is used
	 */
	public HttpEngine(Context applicationContext)
	{
		context = applicationContext;
	}
	
	/**
	 * This method acts as a wrapper for the executing the
	 * HTTP request. 
	 * @param requestType Specifies whether it is a GET request 
	 * or a POST request.
	 * @param urlStr Remote url of the server to be called
	 * @return the input stream of the data fetched by the remote 
	 * server.
	 */
	final InputStream doRequest(int requestType, String urlStr) {
		try
		{
			// Spaces are the only characters escaped here. A null URL throws inside this try and
			// is ignored, then rejected by the null check below.
			urlStr = urlStr.replaceAll(" ", "%20");
		}catch(Exception ex)
		{}
		
		InputStream responseStream = null;
		if(AppConfig.getInstance().debugEnabled) Log.d("AptvHttpEngineImpl", "doRequest started with requestType="+String.valueOf(requestType));

		if (context != null && urlStr != null) {
			
			if(AppConfig.getInstance().fileLogEnabled) {
				
				if(requestType == 1) {
					EngineUtils.writeLog(2, "Url = " + urlStr + " Request Type = HTTP GET");
				} else {
					EngineUtils.writeLog(2, "Url = " + urlStr + " Request Type = HTTP POST");
				}
			}
			
			// inFlight is a plain field written from whichever thread runs the request, so readers
			// on other threads may see a stale value.
			inFlight = true;
			try
			{
				if(responseHeaders != null) {
					responseHeaders.clear();
				}
				
				// 504 is left in place when no response arrives, so callbacks report a gateway
				// timeout for any failure before execute returns.
				statusCode = 504;

				String hostName = proxyHost;
				int hostPort = proxyPort;

				//now we check if the same settings is configured already using alternative methods
				if (context != null && (hostName==null || hostPort==-1)) {
					//get default settings
					try
					{
						Uri uriInfo = Uri.parse("content://telephony/carriers/preferapn");
						Cursor cursor2 = context.getContentResolver().query(uriInfo,
												 new String[] { "_id",
																"name",
																"apn",
																"proxy",
																"port"}, null, null, null);
						if(cursor2!=null && cursor2.moveToFirst()) {
							// A carrier row with no port gives 0 here, not -1.
							proxyPort = cursor2.getInt(cursor2.getColumnIndex("port"));
							proxyHost = cursor2.getString(cursor2.getColumnIndex("proxy"));
															
							if(AppConfig.getInstance().debugEnabled) {
								Log.d("AptvHttpEngineImpl", " proxy address = " + proxyHost);
								Log.d("AptvHttpEngineImpl", " port = " + proxyPort);
							}
						}
						// The cursor is closed here only when no exception was thrown.
						if(cursor2!=null)
							cursor2.close();
						cursor2 = null;
					}catch(Exception ex) {
						ex.printStackTrace();
						if(AppConfig.getInstance().debugEnabled) {
							Log.e("AptvHttpEngineImpl", "Exception while setting the setProxy " + ex.getMessage());
						}
					}
				}
				
				HttpClient client = new DefaultHttpClient();
				// Routes without a proxy set above follow the JVM's proxy settings (http.proxyHost/http.proxyPort).
				((DefaultHttpClient) client).setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault()));
				HttpGet httpGet = null;
				HttpPost httpPost = null;
				List<NameValuePair> nvps = null;

				if (requestType == 1) {
					/*-------------------
					Execute HTTP Get Request
					---------------------*/
					httpGet = new HttpGet(urlStr);
				} else if (requestType == 2) {
					/*-------------------
					Execute HTTP Post Request
					---------------------*/
					httpPost = new HttpPost(urlStr);
					nvps = new ArrayList<NameValuePair>();
				}
				
				/*--------------------------------------------------
				Add all of the headers in the HttpGet and HttpPost
				----------------------------------------------------*/
				HttpParams params = client.getParams();
                                //Determine if connectivity is through wi-fi

                                try	{
					NetworkInfo wifiInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
					// On Wi-Fi or WiMAX the stored proxy host is dropped, so the proxy is not
					// applied on these networks.
					if(wifiInfo!=null && wifiInfo.isConnected() && (wifiInfo.getType() == ConnectivityManager.TYPE_WIFI || wifiInfo.getType() == ConnectivityManager.TYPE_WIMAX)) {
						//no proxy is used on wi-fi and wimax connections
						proxyHost = null;
					}
				} catch (Exception ex) {}

				try	{
					if(proxyHost !=null && proxyHost.length()>7 && proxyPort>0) {
						if(AppConfig.getInstance().debugEnabled) Log.d("AptvHttpEngineImpl", "setting the proxy and port number " + (proxyHost+":"+proxyPort));
						ConnRouteParams.setDefaultProxy(params, new HttpHost(proxyHost, proxyPort));
					}
				}catch(Exception ex) {
					ex.printStackTrace();
				}
				
				if (headers != null) {
					if(AppConfig.getInstance().fileLogEnabled) {
						EngineUtils.writeLog(2, "Url = " + urlStr + " PREPARING HTTP HEADERS");
					}
					Set<String> headerKeys = headers.keySet();
					for (String headerKey : headerKeys) {
						if (requestType == 1) {
							// Header values are cast to String, so a non-String value throws and
							// aborts the whole request.
							httpGet.addHeader(headerKey, (String) headers.get(headerKey));
						} else if (requestType == 2) {
							httpPost.addHeader(headerKey, (String) headers.get(headerKey));
						}
						if(AppConfig.getInstance().debugEnabled) Log.d("AptvHttpEngineImpl", "doRequest headerinfo " + headerKey + " = " + (String)headers.get(headerKey));
						if(AppConfig.getInstance().fileLogEnabled) {
							EngineUtils.writeLog(2, "Url = " + urlStr + 
											" HEADER PARAMETER: " + headerKey + " = " + (String)headers.get(headerKey));
						}
					}
				}

				/*--------------------------------------------------
				Add all of the body parameters in the HttpGet and HttpPost
				----------------------------------------------------*/
				if(bodyParams !=null && bodyParams.size()!=0) {
					if(AppConfig.getInstance().fileLogEnabled) {
						EngineUtils.writeLog(2, "Url = " + urlStr + " PREPARING HTTP BODY");
					}
					Set<String> bodyKeys = bodyParams.keySet();
					for (String bodyKey : bodyKeys) {
						if (requestType == 2) {
							nvps.add(new BasicNameValuePair(bodyKey, (String)bodyParams.get(bodyKey)));
						} else if(requestType == 1) {
							// For GET, body parameters go into the client's HttpParams, not the
							// URL, so they are not sent as a query string.
							params.setParameter(bodyKey, bodyParams.get(bodyKey));
						}
						if(AppConfig.getInstance().debugEnabled) Log.d("AptvHttpEngineImpl", "doRequest bodyinfo " + bodyKey + " = " + (String)bodyParams.get(bodyKey));
						if(AppConfig.getInstance().fileLogEnabled) {
							EngineUtils.writeLog(2, "Url = " + urlStr + " BODY PARAMETER: " + bodyKey + " = " + (String)bodyParams.get(bodyKey));
						}
					}
				}

				/*--------------------------------------------------
				 | Add Reference User Agent to setup headers
				 ----------------------------------------------------*/
				try	{
					// The User-Agent is built once and cached in AppConfig, then reused by every
					// engine.
					String userAgent = (String) AppConfig.getInstance().cachedHeaders.get("User-Agent");
					if(userAgent==null) {
						String versionRelease = android.os.Build.VERSION.RELEASE;
						String model = android.os.Build.MODEL;
						PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
						String appVersion = pInfo.versionName;
						String applicationName = context.getApplicationContext().getPackageManager().getApplicationLabel(pInfo.applicationInfo) + "";
						// Example: "Android/4.0.3/Nexus S/MyApp/1.2".
						userAgent = "Android/"+versionRelease+"/"+model+"/"+applicationName+"/"+appVersion;
						AppConfig.getInstance().cachedHeaders.put("User-Agent", userAgent);
					}

					if (requestType == 1) {
						// This is added after the caller's headers, so a caller-supplied
						// User-Agent is sent alongside this one, not replaced.
						httpGet.addHeader("User-Agent", userAgent);
						if(AppConfig.getInstance().debugEnabled) Log.d("AptvHttpEngineImpl", "doRequest headerinfo User-Agent = " + userAgent);
					} else if (requestType == 2) {
						httpPost.addHeader("User-Agent", userAgent);
						if(AppConfig.getInstance().debugEnabled) Log.d("AptvHttpEngineImpl", "doRequest bodyinfo User-Agent = " + userAgent);
					}
				}catch(Exception ex)
				{
					if(AppConfig.getInstance().debugEnabled) Log.e("AptvHttpEngineImpl", "Exception while preparing user agent"+ex.getMessage());
					ex.printStackTrace();
				}

				//getting data from the phone information
				TelephonyManager tManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			        // This check is for the emulator; there the APN proxy is applied whatever the
			        // network type.
			        if ("Android".equals(tManager.getNetworkOperatorName()) && "000000000000000".equals(tManager.getDeviceId())) {
					if(AppConfig.getInstance().debugEnabled) Log.d("AptvHttpEngineImpl", "getDefaultAPN started");
					//read the proxy of the default apn
					Uri uriInfo = null;
					try
					{
						uriInfo = Uri.parse("content://telephony/carriers/preferapn");
						Cursor cursor2 = context.getContentResolver().query(uriInfo,
														new String[] { "_id",
																		"name",
																		"apn",
																		"proxy",
																		"port"}, null, null, null);
						// A null cursor throws here; the exception is caught and logged, and the
						// cursor is not closed on this path.
						if (cursor2.moveToFirst()) {
							int id = cursor2.getInt(cursor2.getColumnIndex("_id"));
							apnPort = cursor2.getInt(cursor2.getColumnIndex("port"));
							apnProxy = cursor2.getString(cursor2.getColumnIndex("proxy"));
							
						}
					}catch(Exception ex)
					{
						if(AppConfig.getInstance().debugEnabled) Log.e("AptvHttpEngineImpl", "getDefaultAPN Exception "+ex.getMessage());
						ex.printStackTrace();
					}
					if(AppConfig.getInstance().debugEnabled) Log.d("AptvHttpEngineImpl", "getDefaultAPN ended ");
					// apnProxy and apnPort are fields, so a proxy found once stays applied on
					// later emulator requests.
					if(apnProxy!=null && apnPort!=0) {
						ConnRouteParams.setDefaultProxy(params,new HttpHost(apnProxy, apnPort));
					}
				}

				// These reads only log the route settings and do not change the request.
				if(AppConfig.getInstance().fileLogEnabled) {
					//LOG THE HTTP CLIENT ROUTE DETAILS
					try {
						InetAddress tmpAddress = ConnRouteParams.getLocalAddress(params);
						if(tmpAddress != null) {
							EngineUtils.writeLog(2, "Url = " + urlStr + " FETCHING LOCAL ADDRESS: ");
							EngineUtils.writeLog(2, "Url = " + urlStr + " CANONICALHOSTNAME: " + tmpAddress.getCanonicalHostName());
							EngineUtils.writeLog(2, "Url = " + urlStr + " HOSTADDRESS: " + tmpAddress.getHostAddress());
							EngineUtils.writeLog(2, "Url = " + urlStr + " HOSTNAME: " + tmpAddress.getHostName());
							EngineUtils.writeLog(2, "Url = " + urlStr + " ADDRESS: " + tmpAddress.getAddress());
						}
					} catch(Exception ex) {
						EngineUtils.writeLog(3, "Url = " + urlStr + " EXCEPTION WHILE FETCHING LOCAL ADDRESS: " + ex.getMessage());
						ex.printStackTrace();
					}
					
					try {
						HttpHost defaultProxy = ConnRouteParams.getDefaultProxy(params);
						if(defaultProxy != null) {
							EngineUtils.writeLog(2, "Url = " + urlStr + " FETCHING HTTP HOST: ");
							EngineUtils.writeLog(2, "Url = " + urlStr + " HOSTNAME: " + defaultProxy.getHostName());
							EngineUtils.writeLog(2, "Url = " + urlStr + " PORT: " + defaultProxy.getPort());
							EngineUtils.writeLog(2, "Url = " + urlStr + " SCHEMENAME: " + defaultProxy.getSchemeName());
						}
					} catch(Exception ex) {
						EngineUtils.writeLog(3, "Url = " + urlStr + " EXCEPTION WHILE FETCHING DEFAULT PROXY: " + ex.getMessage());
						ex.printStackTrace();
					}
					
					try {
						HttpRoute forcedRoute = ConnRouteParams.getForcedRoute(params);
						if(forcedRoute != null) {
							EngineUtils.writeLog(2, "Url = " + urlStr + " FETCHING HTTP ROUTE: ");
							EngineUtils.writeLog(2, "Url = " + urlStr + " HOPCOUNT: " + forcedRoute.getHopCount());
							
							if(forcedRoute.getLayerType() == RouteInfo.LayerType.LAYERED) {
								EngineUtils.writeLog(2, "Url = " + urlStr + " ROUTE LAYER: LAYERED");
							} else if (forcedRoute.getLayerType() == RouteInfo.LayerType.PLAIN) {
								EngineUtils.writeLog(2, "Url = " + urlStr + " ROUTE LAYER: PLAIN");
							}
							
							if(forcedRoute.getTunnelType() == RouteInfo.TunnelType.TUNNELLED) {
								EngineUtils.writeLog(2, "Url = " + urlStr + " TUNNELTYPE: TUNNELLED");
							}
							
							HttpHost targetHost = forcedRoute.getTargetHost();
							
							if(targetHost != null) {
								EngineUtils.writeLog(2, "Url = " + urlStr + " TARGET HOSTNAME: " + targetHost.getHostName());
								EngineUtils.writeLog(2, "Url = " + urlStr + " TARGET PORT: " + targetHost.getPort());
								EngineUtils.writeLog(2, "Url = " + urlStr + " TARGET SCHEMENAME: " + targetHost.getSchemeName());
								
							}
						}
					} catch(Exception ex) {
						EngineUtils.writeLog(3, "Url = " + urlStr + " EXCEPTION WHILE FETCHING FORCED ROUTE: " + ex.getMessage());
						ex.printStackTrace();
					}
				}
				
				//SET CONNECTION AND SOCKET TIMEOUTS
				if(timeoutSeconds != -1) {
			        // Seconds are converted to milliseconds, so 30 becomes 30000 for both the
			        // connect and the read timeout.
			        HttpConnectionParams.setConnectionTimeout(params, timeoutSeconds*1000);
				    HttpConnectionParams.setSoTimeout(params, timeoutSeconds*1000);
				}
			    
				if (requestType == 1) {
					httpGet.setParams(params);
				} else if (requestType == 2) {
					if(this.body !=  null) {
						
						if(AppConfig.getInstance().fileLogEnabled) {
							EngineUtils.writeLog(2, "Url = " + urlStr + " BODY DATA: " + this.body);
						}
						
						// The string body is encoded as ISO-8859-2, so
						// characters outside it are not sent as written.
						StringEntity body = new StringEntity(this.body, "ISO-8859-2");
						httpPost.setEntity(body);
					} else {
						// With no body and no params, an empty form entity is posted.
						HttpEntity httpEnt = new UrlEncodedFormEntity(nvps);
						httpPost.setEntity(httpEnt);
					}
				}
				
				if(AppConfig.getInstance().debugEnabled) Log.d("AptvHttpEngineImpl", "doRequest url = " + urlStr);
				HttpResponse response = null;
				
				if (requestType == 1) {
					response = client.execute(httpGet);
				} else if (requestType == 2) {
					response = client.execute(httpPost);
				}

				if (response != null) {
					// Any received status, including 4xx and 5xx, replaces the 504 default, and
					// the entity stream is still returned.
					statusCode = response.getStatusLine().getStatusCode();
					if(AppConfig.getInstance().debugEnabled) Log.d("AptvHttpEngineImpl", "doRequest responsecode = " + statusCode);
					
					if(AppConfig.getInstance().fileLogEnabled) {
						EngineUtils.writeLog(2, "Url = " + urlStr + " HTTP RESPONSE STATUS: " + statusCode);
					}
					
					if (responseHeaders == null) {
						responseHeaders = new HashMap();
					}

					// Response headers with a repeated name keep only the last value.
					responseHeaders.clear();
					Header[] headerData = response.getAllHeaders();
					for (int hc = 0; hc < headerData.length; hc++) {
						Header headerEntry = headerData[hc];
						responseHeaders.put(headerEntry.getName(), headerEntry.getValue());
						if(AppConfig.getInstance().debugEnabled) Log.d("AptvHttpEngineImpl", "doRequest headerResponse " + headerEntry.getName() + " = " +headerEntry.getValue());
						
						//Reading the response headers from the server for a particular url request.
						if(AppConfig.getInstance().fileLogEnabled) {
							EngineUtils.writeLog(2, "Url = " + urlStr + 
											" HTTP RESPONSE HEADERS : " + headerEntry.getName() + " = " +headerEntry.getValue());
						}
					}
					
					HttpEntity entity = response.getEntity();

					if (entity != null) {
						responseStream = entity.getContent();
					}
				}
			} catch (Exception e) {
				if(AppConfig.getInstance().debugEnabled) Log.e("AptvHttpEngineImpl", "doRequest Exception " + e.getMessage());
				if(AppConfig.getInstance().fileLogEnabled) {
					EngineUtils.writeLog(3, "Url = " + urlStr + " EXCEPTION WHILE PROCESSING HTTP REQUEST/RESPONSE: " + e.getMessage());
				}
				e.printStackTrace();
				// Any failure yields a null stream; the caller tells failure apart only through
				// statusCode.
				responseStream = null;
			}
			// inFlight is cleared on both the success and failure paths.
			inFlight = false;
			if(AppConfig.getInstance().debugEnabled) Log.d("AptvHttpEngineImpl", "doRequest ended");

			if(AppConfig.getInstance().fileLogEnabled) {
				if(responseStream == null) {
					EngineUtils.writeLog(2, "Url = " + urlStr + " SERVER RESPONSE DATA: NULL");
					responseStream = null;
				} else {
					// With file logging on, the whole response is buffered in memory and replayed,
					// so the returned stream is a byte array, not the network stream.
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					int length = -1;
					InputStream victimStream = responseStream;
			        
					try {
						while((length=victimStream.read()) >= 0) {
							 bos.write(length);
					    }
					    bos.flush();
					} catch(Exception ex) {
						ex.printStackTrace();
					}
					// bos.toString() decodes with the platform default charset, which only affects
					// the log text.
					EngineUtils.writeLog(2, "Url = " + urlStr + " SERVER RESPONSE DATA: " + bos.toString());
					responseStream = new ByteArrayInputStream(bos.toByteArray());
				}
			}
		} else {
			if(AppConfig.getInstance().debugEnabled) Log.d("AptvHttpEngineImpl", "doRequest ended context or url is not valid");
		}
		// Null is returned when the context or URL is null, and no status is set in that case.
		return responseStream;
	}

	/**
	 * This method will execute the given URL as a GET method and 
	 * all of the returned values will be passed to a callback instance,
	 * typically implemented by the call executor.
	 * 
	 * @param urlStr URL of the remote server with a valid request
	 * @param callback Implementation instance to receive the result
	 */
	public final void getAsync(String urlStr, FeedbackListener callback) {
		if(callback != null) {
			// requestPending is shared by the engine, so a second async call or clearPending
			// affects every request in progress.
			requestPending = true;
			new GetRequestThread(this, urlStr, callback).start();
		}
	}

	/**
	 * This method will clear any pending request. This will be required 
	 * as the requests are carried out in an asynchronous manner.
	 */
	public final void clearPending()
	{
		this.requestPending = false;
	}

	/**
	 * This method will execute the given URL as a POST method and 
	 * all of the returned values will be passed to a callback instance,
	 * typically implemented by the call executor.
	 * 
	 * @param urlStr URL of the remote server with a valid request
	 * @param callback Implementation instance to receive the result
	 */
	public final void postAsync(String urlStr, FeedbackListener callback) {
		if(callback != null) {
			requestPending = true;
			new PostRequestThread(this, urlStr, callback).start();
		}
	}

	/**
	 * This method will execute the given URL as a GET method and result
	 * will be returned in an synchronous manner
	 * 
	 * @param urlstr URL of the remote server to find the details
	 * @return Input stream of response data received from the server
	 * for GET request.
	 */
	public final InputStream get(String urlstr) {
		// Type 1 selects GET in doRequest.
		return doRequest(1, urlstr);
	}



	/**
	 * This method will execute the given URL as a POST method and result
	 * will be returned in an synchronous manner
	 * @param urlstr URL of the remote server to find the details
	 * @return Input stream of response data received from the server
	 * for POST request.
	 */
	public final InputStream post(String urlstr) {
		// Type 2 selects POST in doRequest.
		return doRequest(2, urlstr);
	}

}
