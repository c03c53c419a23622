/*
 * Static helpers that build and sign request URLs, classify the current network, schedule
 * notification alarms and work out their next trigger time, and handle file logging, number
 * parsing and base64 conversion. Most methods read shared settings from the AppConfig singleton.
 * Its runtimeValues map also carries state between calls, such as the last scheduled PendingIntent
 * and the log-reset marker. networkMode writes the static bandwidthMode and highSpeedNetwork
 * fields that buildRequestUrl later sends, so it has to run first for the bw value to be current.
 * For notifications, findNotification loads an entry, prepareNextTriggerTime fills its
 * nextTriggerTime through isOnOrBefore, computeNextRepeatDate and daysUntilNextOne, and
 * scheduleAlarm turns that time into a wake-up alarm; a time of 0 means nothing is scheduled.
 */
package com.ellavik.android.engine.utils;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ellavik.android.engine.c2dm.AptvNotifiReceiver;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.model.AkamaiConfig;
import com.ellavik.android.engine.data.model.NotificationEntry;
import com.ellavik.android.engine.helper.async.DataManager;
import com.ellavik.android.engine.helper.fetch.ContentRequester;
import com.ellavik.android.engine.helper.xml.AptvParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static members and is declared final, so it is used without an instance.
 */
public final class EngineUtils {

	/**
	 * Bandwidth class sent as the bw request parameter. networkMode sets it to 0 for the older
	 * mobile types, 2 for the UMTS, EVDO and HSPA family and 3 for LTE, and leaves it unchanged
	 * for unlisted types and for Wi-Fi.
	 */
	public static int bandwidthMode = 0;

	/**
	 * networkMode sets this true for a 3G-family or LTE type and false for an older mobile type;
	 * like bandwidthMode, it keeps its last value when the type is unlisted.
	 */
	public static boolean highSpeedNetwork = false;

	/**
	 * calculate day of the week, return 1..7, with 1 being sunday, 7
	 * saturday
	 */
	private static int dayOfWeek(int y, int m, int d) {
		// The instance keeps the current time of day, which does not change the weekday; m arrives
		// as 1..12, hence m - 1.
		Calendar c = Calendar.getInstance();
		c.set(y, m - 1, d);
		return c.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * Returns 0 for an older or unknown mobile type and 1 for a 3G-family or LTE type. It returns
	 * 2 when the active network is connected and is TYPE_WIFI or type 6, so Wi-Fi overrides the
	 * mobile result. A failure returns the value reached so far, starting from 0.
	 */
	public static int networkMode(Context context) {
		int networkMode = 0;
		try {
			//-- Checking for networkMode for G, E, 3G or N
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			switch (tm.getNetworkType()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				bandwidthMode = 0;
				highSpeedNetwork = false;
				break;

			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				networkMode = 1;
				bandwidthMode = 2;
				highSpeedNetwork = true;
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				networkMode = 1;
				bandwidthMode = 3;
				highSpeedNetwork = true;
				break;
			default:
				break;
			}
			//-- Checking for WIFI network
			try {
				// A failure here is logged with its own message, and networkMode keeps the value
				// from the switch.
				ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

				// getActiveNetworkInfo gives null when no network is active, which keeps the
				// mobile result.
				if (networkInfo != null && networkInfo.isConnected()) {
					if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == 6) {
						networkMode = 2;
					}
				}
			}
			catch (Exception e) {
				Log.d("AptvEngineUtils", "Exception while checking WiFi network mode");
			}
		}
		catch (Exception e) {
			if (AppConfig.getInstance().debugEnabled)
				Log.d("AptvEngineUtils","Exception while Fetching network mode");
			e.printStackTrace();
		}
		return networkMode;
	}

	public static long sessionTime() {
		long curTime = System.currentTimeMillis();
		// Adds AppConfig.timestamp to the whole seconds elapsed since launchTime, truncating the
		// millisecond difference by the division; for example, timestamp 5000 with launch 2500 ms
		// ago gives 5002. buildRequestUrl sends the raw timestamp as sid and this value as stamp.
		return AppConfig.getInstance().timestamp + (curTime - AppConfig.getInstance().launchTime) / 1000;
	}

	public static NotificationEntry findNotification(Context appContext, String notificationId) {
		NotificationEntry notificationEntry = null;
		// The columns to read are passed to queryEntries, which matches rows of
		// NOTIFICATION_MAINTABLE whose NOTIFICATION_ID equals notificationId.
		List<String> fieldList = new ArrayList<String>();
		fieldList.add("ACTION_TYPE");
		fieldList.add("ALARM_TIME_HRS");
		fieldList.add("ALARM_TIME_MINS");
		fieldList.add("PRIMARY_DESC");
		fieldList.add("SECONDARY_DESC");
		fieldList.add("SERVICE_ID");
		fieldList.add("NEXTTRIGGER_TIME");
		fieldList.add("NOTIFICATION_ID");
		fieldList.add("PREFETCH");
		fieldList.add("PROGRAM_KEY");
		fieldList.add("RT_DAYS");
		fieldList.add("ST_DATE");
		fieldList.add("ST_MONTH");
		fieldList.add("ST_YEAR");
		fieldList.add("ED_DATE");
		fieldList.add("ED_MONTH");
		fieldList.add("ED_YEAR");
		fieldList.add("RT_DT_MONTH");
		fieldList.add("RT_DT_YEAR");
		fieldList.add("RT_DT_DATE");
		fieldList.add("HASHCODE");
		fieldList.add("IMG_LINK");
		fieldList.add("AUDIO_LINK");
		fieldList.add("DISP_TYPE");
		fieldList.add("UNI_DESC");
		fieldList.add("UNI_SEC_DESC");
		fieldList.add("LANGUAGE");
		fieldList.add("PDATA_ID");
		List<NotificationEntry> notiList = new DataManager(appContext).queryEntries("NOTIFICATION_MAINTABLE", "NOTIFICATION_ID", notificationId, fieldList);
		// Returns null when nothing matches or the query returns null; with several matches only
		// the first entry is used.
		if (notiList != null && notiList.size() > 0) {
			notificationEntry = notiList.get(0);
		}
		return notificationEntry;
	}

	public static String md5(final String s) {
		String md5 = null;
		// getBytes uses the platform default charset and runs before the try, so a null s throws
		// NullPointerException to the caller.
		final byte[] digest = s.getBytes();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(digest);
			byte[] messageDigest = md.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF turns the signed byte into 0..255. For example, byte -1 gives
				// ff and byte 10 gives a, which is padded to 0a, so the 16 digest bytes always
				// make 32 characters.
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				// pad single hex digits with a leading zero
				if (h.length() == 1)
					hexString.append('0');
				hexString.append(h);
			}
			md5 = hexString.toString();
		}
		catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		// null only when the digest fails; buildRequestUrl then leaves out the sign parameter.
		return md5;
	}

	/**
	 * Cuts value to at most length characters, so truncate("ABCDEFGHIJ", 4) gives ABCD. A null
	 * value makes v.length() throw, which is swallowed, so null comes back unchanged.
	 */
	private static String truncate(String value, int length) {
		String v = new String();
		try {
			v = value;
			if (v.length() > length) {
				v = v.substring(0, length);
			}
		}
		catch (Exception ignore) {
		}
		return v;
	}

	/**
	 * Appends device, session and content parameters to url, then signs the result in one of two
	 * ways. For accessType 150 with a matching token configuration, a token from AkamaiSigner goes
	 * into the query first. Otherwise an md5 over the finished URL plus the sign key is appended
	 * as sign. Returns null when url, serialNumber or serviceType is null.
	 */
	public static String buildRequestUrl(String url, String serialNumber, String serviceType, String pi, String pd, String channelNumber, String watchTimeMin, String accessType) throws SignatureException {
		String requestUrl = null;
		String service_type = null;
		if (serialNumber == null || serviceType == null || url == null) {
			return null;
		}
		else {
			service_type = serviceType;
		}
		Log.d("SN", "URL accesstype:" + accessType);
		Log.d("SN", "serviceType_id" + serviceType);
		// For accessType 150, a service type with no entry of its own falls back to the default
		// entry when one exists. service_type only selects the configuration; the st parameter
		// below still carries the original serviceType.
		if (accessType.equalsIgnoreCase("150") && AppConfig.getInstance().akamaiConfigs.containsKey(serviceType) == false && AppConfig.getInstance().akamaiConfigs.containsKey("default")) {
			service_type = "default";
		}
		Log.d("SN", "serviceType_id :: " + service_type);
		String signature = new String();
		if (accessType.equalsIgnoreCase("150") && AppConfig.getInstance().akamaiConfigs.containsKey(service_type)) {
			AkamaiToken tok = new AkamaiToken();
			try {
				// Key, ACL path, window (parsed as a long) and the first character of the
				// delimiter all come from the same configuration entry; an exception here is
				// printed and the token is still passed to AkamaiSigner.sign.
				tok.setKey(((AkamaiConfig) AppConfig.getInstance().akamaiConfigs.get(service_type + "")).key);
				tok.setPath(((AkamaiConfig) AppConfig.getInstance().akamaiConfigs.get(service_type + "")).acl);
				tok.setWindow(Long.parseLong(((AkamaiConfig) AppConfig.getInstance().akamaiConfigs.get(service_type + "")).window));
				tok.setDelimiter(((AkamaiConfig) AppConfig.getInstance().akamaiConfigs.get(service_type + "")).delimiter.charAt(0));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			String akamaiSign = AkamaiSigner.sign(tok);
			// The token is added as the first query parameter with ?, so the indexOf check below
			// appends msd with & rather than opening a second query.
			url = url + "?";
			url = url + ((AkamaiConfig) AppConfig.getInstance().akamaiConfigs.get(service_type + "")).param + "=" + akamaiSign;
			url = url.replaceAll(" ", "");
			Log.d("SN", "Akamai siging:" + url);
		}

		String ser_no = truncate(serialNumber, 15);
		String chan_no = truncate(channelNumber, 15);

		// Uses & when url already holds a ? after position 0, and otherwise opens the query with
		// ?.
		if (url.indexOf("?") > 0) {
			requestUrl = url + "&msd=" + AppConfig.getInstance().msisdn;
		}
		else {
			requestUrl = url + "?msd=" + AppConfig.getInstance().msisdn;
		}
		// Each value is cut to a fixed width, for example the model to 10 characters and the app
		// version to 5, so version 1.10.22 is sent as 1.10.
		requestUrl += "&m=" + truncate(AppConfig.getInstance().deviceModel, 10);
		requestUrl += "&v=" + truncate(AppConfig.getInstance().appVersion, 5);
		requestUrl += "&bw=" + bandwidthMode;
		requestUrl += "&os=" + truncate(AppConfig.getInstance().osVersion, 5);
		requestUrl += "&op=" + truncate(AppConfig.getInstance().operatorName, 12);
		requestUrl += "&mcc=" + truncate(AppConfig.getInstance().mcc, 4);
		requestUrl += "&mnc=" + truncate(AppConfig.getInstance().mnc, 4);
		requestUrl += "&sid=" + AppConfig.getInstance().timestamp;
		requestUrl += "&osv=" + AppConfig.getInstance().osVariant;
		requestUrl += "&q=" + AppConfig.getInstance().qualityLevel;
		// An empty serial still sends sn with no value rather than dropping the parameter.
		if (ser_no != null && ser_no.length() > 0) {
			requestUrl += "&sn=" + ser_no;
		}
		else {
			requestUrl += "&sn=";
		}
		// A null or empty channelNumber sends an empty cn, as pi and pd do below; only max_minutes
		// is left out entirely when null.
		if (chan_no != null && chan_no.length() > 0) {
			requestUrl += "&cn=" + chan_no;
		}
		else {
			requestUrl += "&cn=";
		}

		if (watchTimeMin != null) {
			requestUrl += "&max_minutes=" + truncate(watchTimeMin, 5);
		}

		if (pi != null) {
			requestUrl += "&pi=" + truncate(pi, 15);
		}
		else {
			requestUrl += "&pi=";
		}

		if (pd != null) {
			requestUrl += "&pd=" + truncate(pd, 15);
		}
		else {
			requestUrl += "&pd=";
		}

		if (AppConfig.getInstance().debugEnabled) {
			Log.d("AptvEngineUtils", "NetworkStrengthLevel" + AppConfig.getInstance().runtimeValues.get("NetworkStrengthLevel"));
		}
		requestUrl += "&ns=" + AppConfig.getInstance().runtimeValues.get("NetworkStrengthLevel");
		// st uses the original serviceType cut to 3 characters, even when the default token
		// configuration was chosen.
		requestUrl += "&st=" + truncate(serviceType, 3);
		requestUrl += "&stamp=" + sessionTime();

		// Same test as the token branch above, so token-signed URLs never get the md5 sign.
		if (accessType.equalsIgnoreCase("150") && AppConfig.getInstance().akamaiConfigs.containsKey(service_type)) {
			requestUrl = requestUrl.replaceAll(" ", "");
		}
		else {
			// the key is only hashed into the signature, never sent in the URL
			String key = "&key=" + AppConfig.getInstance().signKey;
			// Spaces are stripped before hashing so the hashed string matches the one returned.
			// The sign covers every parameter in its exact order, so reordering, renaming or
			// changing a truncation width changes the sign value.
			requestUrl = requestUrl.replaceAll(" ", "");
			if (AppConfig.getInstance().debugEnabled) {
				Log.d("AptvEngineUtils", "generating value for = " + requestUrl);
			}
			signature = md5(requestUrl + key);

			if (AppConfig.getInstance().debugEnabled) {
				Log.d("AptvEngineUtils", "generated sign= " + signature);
			}
			// A null md5 result leaves the URL without a sign parameter.
			if (signature != null) {
				requestUrl += "&sign=" + signature;
			}
		}

		return requestUrl;
	}

	/**
	 * Returns a map of sort orders keyed by content type. It tries serviceType first, then the
	 * default entry, and otherwise uses fixed strings keyed live and vod, chosen by Android
	 * version. Reassigning serviceType in the branches only changes the debug log text.
	 */
	public static HashMap getSortOrders(String serviceType, String contentType) {
		HashMap hashMapToReturn = new HashMap();
		if ((AppConfig.getInstance().orderConfigs.get(serviceType) != null) && (AppConfig.getInstance().findSortOrders(serviceType, contentType) != null)) {
			hashMapToReturn = AppConfig.getInstance().findSortOrders(serviceType, contentType);
		}
		else {
			if ((AppConfig.getInstance().orderConfigs.get("default") != null) && (AppConfig.getInstance().findSortOrders("default", contentType) != null)) {
				serviceType = "default";
				hashMapToReturn = AppConfig.getInstance().findSortOrders("default", contentType);
			}
			else if (android.os.Build.VERSION.RELEASE.startsWith("4.4")) {
				serviceType = "No defalut. Version 4.4";
				hashMapToReturn.put("live", "144,128,4,1");
				hashMapToReturn.put("vod", "144,128,4,1");
			}
			else if (android.os.Build.VERSION.RELEASE.startsWith("4")) {
				serviceType = "No defalut. Version 4";
				hashMapToReturn.put("live", "128,4,1");
				hashMapToReturn.put("vod", "128,4,1");
			}
			else if (android.os.Build.VERSION.SDK_INT > 19) {
				serviceType = "No defalut. Version 4.4";
				hashMapToReturn.put("live", "144,128,4,1");
				hashMapToReturn.put("vod", "144,128,4,1");
			}
			else {
				serviceType = "No defalut. Version below 4";
				hashMapToReturn.put("live", "4,1");
				hashMapToReturn.put("vod", "4,1");
			}
		}
		if (AppConfig.getInstance().debugEnabled) {
			// With the fixed lists, any contentType other than live or vod logs null here.
			Log.d("AptvEngineUtils", ">>>>>>>" + "serviceType: " + serviceType + "*  contentType:" + contentType + "*  sortOrder:" + (String) hashMapToReturn.get(contentType) + "*");
		}
		return hashMapToReturn;
	}

	/**
	 * Appends one line of the form LEVEL date message to a text file, and only when fileLogEnabled
	 * is set. Type 2 is INFO, 3 is WARNING, and 1 or any other number is DEBUG.
	 */
	public static void writeLog(int type, String message) {
		if (AppConfig.getInstance().fileLogEnabled) {
			try {
				SimpleDateFormat sdFormat = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss");
				Date date = new Date(System.currentTimeMillis());
				String level = new String();
				level = "DEBUG";

				if (type == 1) {
					level = "DEBUG";
				}
				else if (type == 2) {
					level = "INFO";
				}
				else if (type == 3) {
					level = "WARNING";
				}
				message = level + " " + sdFormat.format(date) + " " + message + "\n";

				boolean checkForFolder = false;
				// Writes to the external storage root when it is mounted, otherwise to the
				// download cache directory.
				String state = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(state)) {
					checkForFolder = true;
				}
				String folderPath = new String();
				if (checkForFolder == true) {
					folderPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				}
				else {
					folderPath = Environment.getDownloadCacheDirectory().getAbsolutePath();
				}
				String filePath = folderPath + File.separator + AppConfig.getInstance().logFileName + ".txt";
				// file size checking
				File sizeFile = new File(filePath);
				// File.length is 0 for a missing file, so the check passes on first use. For
				// example, maxLogFileSizeKb 256 deletes the file once it exceeds 262144 bytes, and
				// logging restarts in a new file.
				if (sizeFile.length() > AppConfig.getInstance().maxLogFileSizeKb * 1024) {
					sizeFile.delete();
				}
				// checking for initlaunch, deleting the file if is not yet deleted
				String intialLaunch = (String) AppConfig.getInstance().runtimeValues.get("intialLaunch");
				// While the runtimeValues marker is unset, the write clears the old file and then
				// sets the marker, so later writes append.
				if (intialLaunch == null || (intialLaunch != null && !intialLaunch.equalsIgnoreCase("intialLaunch"))) {
					sizeFile.delete();
					AppConfig.getInstance().runtimeValues.put("intialLaunch", "intialLaunch");
				}
				// create file to write logs
				File file = new File(filePath);
				if (!file.exists()) {
					file.createNewFile();
				}
				// append logs
				FileOutputStream fileOutputStream = new FileOutputStream(file, true);
				OutputStreamWriter writer = new OutputStreamWriter(fileOutputStream);
				writer.append(message);
				writer.close();
				fileOutputStream.close();
			}
			catch (Exception e) {
				if (AppConfig.getInstance().debugEnabled) {
					Log.d("AptvEngineUtils", "Exception will creating log file");
				}
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keeps one pending alarm through this method: the PendingIntent stored under setOneTimeAlarm
	 * is cancelled before the new one is set and stored in its place. A null context or a trigtime
	 * of 0, which prepareNextTriggerTime leaves when there is no next time, schedules nothing.
	 */
	public static void scheduleAlarm(long trigtime, String notiId, Context context) {
		if (context == null || trigtime == 0) {
			return;
		}
		try {
			if (AppConfig.getInstance().debugEnabled) {
				Log.d("C2DM", "AptvEngineUtils Scheduling Alarm for " + notiId);
			}
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// try cancelling. If the pending intent is alreay present, cancel it
			try {
				PendingIntent dummyIntent = (PendingIntent) AppConfig.getInstance().runtimeValues.get("setOneTimeAlarm");
				// if an already existing intent is there cancel it
				if (dummyIntent != null) {
					alarmManager.cancel(dummyIntent);
				}
			}
			catch (Exception e) {
				if (AppConfig.getInstance().debugEnabled) {
					Log.e("C2DM", "AptvEngineUtils exception while canceling the outstanding request");
				}
				e.printStackTrace();
			}
			Intent intent = new Intent(context, AptvNotifiReceiver.class);
			// The notification id is carried as the intent's data URI. Intents that differ in data
			// do not match for PendingIntent lookup, so each id gets its own PendingIntent despite
			// the shared request code 0.
			intent.setData(Uri.parse(notiId + ""));
			// FLAG_ONE_SHOT allows the PendingIntent to be sent once, and FLAG_IMMUTABLE stops its
			// intent being changed by whoever sends it.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
			AppConfig.getInstance().runtimeValues.put("setOneTimeAlarm", pendingIntent);
			// RTC_WAKEUP reads trigtime as wall-clock milliseconds and wakes the device when the
			// alarm fires.
			alarmManager.set(AlarmManager.RTC_WAKEUP, trigtime, pendingIntent);
			if (AppConfig.getInstance().debugEnabled) {
				Calendar tempDate = Calendar.getInstance();
				tempDate.setTimeInMillis(trigtime);
				Log.d("C2DM", "AptvEngineUtils Scheduled Alarm for " + notiId + " at " + tempDate.getTime().toString());
			}
		}
		catch (Exception e) {
			if (AppConfig.getInstance().debugEnabled) {
				Log.e("C2DM", "AptvEngineUtils Exception will creating Alarm");
			}
			e.printStackTrace();
		}
	}

	/**
	 * Sets nextTriggerTime in milliseconds, or leaves it 0 when there is no next time. It uses the
	 * start date at the alarm time if that is still ahead; otherwise the next marked day of the
	 * repeat-day pattern when repeatDate is 0; otherwise the single repeat date if it is not yet
	 * past. Every candidate must fall on or before the end date.
	 */
	public static void prepareNextTriggerTime(NotificationEntry notificationEntry) {
		if (notificationEntry == null) {
			return;
		}
		try {
			if (AppConfig.getInstance().debugEnabled) {
				Log.d("C2DM", "AptvEngineUtils prepareNextTriggerTime for " + notificationEntry.notificationId);
			}
			// Reset first so any failed check, skipped branch or exception leaves 0, which
			// scheduleAlarm treats as nothing to schedule.
			notificationEntry.nextTriggerTime = 0;
			// out trigger time
			long trigTime = 0;
			// Check if the start date falls within the stop date
			if (isOnOrBefore(notificationEntry.startDay, notificationEntry.startMonth, notificationEntry.startYear, notificationEntry.endDay, notificationEntry.endMonth, notificationEntry.endYear)) {
				// Check if the start date time falls short of the alarm trigger
				// date. If so set the next trigger time as start date time
				Calendar tempCal = Calendar.getInstance();
				// Months are stored as 1..12 while Calendar expects 0..11. Seconds are cleared,
				// but milliseconds keep the value getInstance gave.
				tempCal.set(notificationEntry.startYear, notificationEntry.startMonth - 1, notificationEntry.startDay, notificationEntry.alarmHour, notificationEntry.alarmMinute);
				tempCal.set(Calendar.SECOND, 0);
				trigTime = tempCal.getTimeInMillis();
				// get the current time
				long curTime = System.currentTimeMillis();
				// For example, a start at 08:30 on a day still ahead is used directly; once it has
				// passed, the repeat rules below apply.
				if (curTime < trigTime) {
					if (AppConfig.getInstance().debugEnabled) {
						Log.d("C2DM", "AptvEngineUtils preparing next trigger time with startdate");
					}
					notificationEntry.nextTriggerTime = trigTime;
				}
				else if (notificationEntry.repeatDate == 0) {
					// In case of day based repeat
					if (notificationEntry.repeatDays != null && notificationEntry.repeatDays.length() > 0) {
						// Zeros are preset so that a failure inside computeNextRepeatDate leaves
						// year 0, which the check below rejects.
						HashMap<String, Integer> date = new HashMap<String, Integer>();
						date.put("year", 0);
						date.put("month", 0);
						date.put("day", 0);
						computeNextRepeatDate(notificationEntry.repeatDays, notificationEntry.startYear, notificationEntry.startMonth, notificationEntry.startDay, notificationEntry.alarmHour, notificationEntry.alarmMinute, date);
						// The repeat day found must still fall on or before the end date, or
						// nextTriggerTime stays 0.
						if (date.get("year") != 0 && isOnOrBefore(date.get("day"), date.get("month"), date.get("year"), notificationEntry.endDay, notificationEntry.endMonth, notificationEntry.endYear)) {
							tempCal = Calendar.getInstance();
							tempCal.set(date.get("year"), date.get("month") - 1, date.get("day"), notificationEntry.alarmHour, notificationEntry.alarmMinute);
							tempCal.set(Calendar.SECOND, 0);
							if (AppConfig.getInstance().debugEnabled) {
								Log.d("C2DM", "AptvEngineUtils preparing next trigger time with repeatday");
							}
							notificationEntry.nextTriggerTime = tempCal.getTimeInMillis();
						}
					}
				}
				else {
					if (isOnOrBefore(notificationEntry.repeatDate, notificationEntry.repeatMonth, notificationEntry.repeatYear, notificationEntry.endDay, notificationEntry.endMonth, notificationEntry.endYear)) {
						tempCal = Calendar.getInstance();
						tempCal.set(notificationEntry.repeatYear, notificationEntry.repeatMonth - 1, notificationEntry.repeatDate, notificationEntry.alarmHour, notificationEntry.alarmMinute);
						tempCal.set(Calendar.SECOND, 0);
						trigTime = tempCal.getTimeInMillis();
						// A repeat date that has already passed gives no trigger, while one
						// exactly equal to now still counts.
						if (trigTime >= curTime) {
							if (AppConfig.getInstance().debugEnabled) {
								Log.d("C2DM", "AptvEngineUtils preparing next trigger time with repeatdate");
							}
							notificationEntry.nextTriggerTime = trigTime;
						}
					}
				}
			}
		}
		catch (Exception e) {
			if (AppConfig.getInstance().debugEnabled) {
				Log.e("C2DM", "AptvEngineUtils Error in preparing Next trigger time for" + notificationEntry.notificationId);
			}
			e.printStackTrace();
		}
	}

	/**
	 * Starting from the given start date, steps forward through the days
	 * marked '1' in repeatDays until the date and time is no longer in the
	 * past, then stores its year, month (1..12) and day in hashMap.
	 *
	 * @param repeatDays repeat pattern, one character per day
	 * @param p_repeatYear start year
	 * @param p_repeatMonth start month, 1..12
	 * @param p_startDate start day of month
	 * @param p_tri_hour trigger hour
	 * @param p_tri_min trigger minute
	 * @param hashMap receives "year", "month" and "day"
	 */
	private static void computeNextRepeatDate(String repeatDays, int p_repeatYear, int p_repeatMonth, int p_startDate, int p_tri_hour, int p_tri_min, HashMap hashMap) {

		try {
			Calendar startCal = Calendar.getInstance();
			// based on the startdate, find out corresponding day of week
			int startDayOfWeek = dayOfWeek(p_repeatYear, p_repeatMonth, p_startDate);

			// based on the start day of week, find out how many days away the next repeat day is
			int diff = daysUntilNextOne(startDayOfWeek, repeatDays);

			int updatedDay;
			int updatedMonth;
			int updatedYear;
			// setting the initial start date
			// -1 cuz, java calender has month 0..11 as origin
			startCal.set(p_repeatYear, p_repeatMonth - 1, p_startDate, p_tri_hour, p_tri_min);
			// adding the computed diff to see if new date could give the very next repeat day
			startCal.add(Calendar.DAY_OF_MONTH, diff);
			boolean found = false;
			// keep jumping to the next repeat day while the date is still in the past
			while (found == false) {
				updatedYear = startCal.get(Calendar.YEAR);
				updatedMonth = startCal.get(Calendar.MONTH) + 1;
				updatedDay = startCal.get(Calendar.DAY_OF_MONTH);
				// Example with pattern 0100010, where index 0 is Sunday, so Monday and Friday are
				// marked, and a Monday start: diff is 4, so the first candidate is Friday. While
				// candidates are past, each pass alternately adds 3 and 4 days. diff is at least
				// 1, so the start day itself is never chosen.
				long diffBwTime = startCal.getTimeInMillis() - System.currentTimeMillis();
				if (AppConfig.getInstance().debugEnabled) {
					Log.d("C2DM", "AptvEngineUtils calculate next repeat date at " + startCal.getTime().toString());
				}
				if (diffBwTime < 0) {
					found = false;
					// Each step is at least one day for a non-empty pattern, so the loop moves
					// forward until it ends. An empty repeatDays would give steps of 0, which
					// prepareNextTriggerTime rules out by checking the length.
					int diffAdd = daysUntilNextOne(dayOfWeek(updatedYear, updatedMonth, updatedDay), repeatDays);
					startCal.add(java.util.Calendar.DAY_OF_MONTH, diffAdd);
				}
				else if (diffBwTime == 0 || diffBwTime > 0) {
					found = true;
				}
			}
			// Reached only after the loop ends; on an exception the map keeps the values the
			// caller put in.
			hashMap.put("year", startCal.get(Calendar.YEAR));
			hashMap.put("month", startCal.get(Calendar.MONTH) + 1);
			hashMap.put("day", startCal.get(Calendar.DAY_OF_MONTH));
		}
		catch (Exception e) {
			if (AppConfig.getInstance().debugEnabled) {
				Log.e("C2DM", "AptvEngineUtils expection while preparing next repeat day");
			}
			e.printStackTrace();
		}
	}

	/**
	 * Wraps apiName and arg in a MainThreadTask and queues it on the main looper. The call returns
	 * at once, and the task runs later on the main thread whichever thread posted it.
	 */
	public static void postToMainThread(final String apiName, final Object arg) {
		Handler handler = new Handler(Looper.getMainLooper());
		MainThreadTask mainThreadTask = new MainThreadTask(arg, apiName);
		handler.post(mainThreadTask);
	}

	private static boolean isOnOrBefore(int p_startDay, int p_startMonth, int p_startYear, int p_endDay, int p_endMonth, int p_endYear) {
		// Compares whole dates at midnight with months given as 1..12, and equal dates count as on
		// or before. For example, day 5 against day 5 of the same month and year gives true, and
		// day 6 against day 5 gives false.
		GregorianCalendar gc1 = new GregorianCalendar(p_startYear, p_startMonth - 1, p_startDay);
		GregorianCalendar gc2 = new GregorianCalendar(p_endYear, p_endMonth - 1, p_endDay);

		return gc1.compareTo(gc2) > 0 ? false : true;
	}

	/**
	 * Counts the steps from index curDayOfWeek through nextDates, wrapping
	 * around once to the start, up to and including the next '1'.
	 *
	 * @param curDayOfWeek current day of week, 1..7 (1 being sunday)
	 * @param nextDates repeat pattern, one character per day
	 * @return number of days to add to reach the next repeat day
	 */
	private static int daysUntilNextOne(int curDayOfWeek, String nextDates) {
		int arrayIndex = 0;
		int count = 0;
		// curDayOfWeek is 1-based while charAt is 0-based, so the scan begins at the day after the
		// current one. For example, a Sunday (1) with pattern 0100000 returns 1, reaching Monday.
		while (curDayOfWeek < nextDates.length()) {
			count++;
			String str = new StringBuilder(String.valueOf(nextDates.charAt(curDayOfWeek))).toString();
			if (str.equals("1")) {
				return count;
			}
			curDayOfWeek++;
		}
		// Wraps to index 0 for the rest of the pattern. If no 1 exists, a 7-character pattern
		// yields 14 minus curDayOfWeek, and an empty pattern yields 0.
		while (arrayIndex < nextDates.length()) {
			count++;
			String str = new StringBuilder(String.valueOf(nextDates.charAt(arrayIndex))).toString();
			if (str.equals("1")) {
				break;
			}
			arrayIndex++;
		}
		return count;
	}

	public static String encodeBase64(String input) {
		try {
			if (input != null) {
				// Base64 here is the class from this package. A null input or any exception
				// returns input unchanged, so a failed encode hands back the plain text.
				input = Base64.encode(input.getBytes());
			}
		}
		catch (Exception ignore) {
		}
		return input;
	}

	public static void killApp() {
		try {
			// Ends the current process by its own pid; the calls after it run only while the
			// process is still alive.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.runFinalization();
			System.exit(0);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void sendFeedbackResponse(Context context) {
		if (context == null) {
			return;
		}
		try {
			if (AppConfig.getInstance().debugEnabled)
				Log.d("C2DM", "AptvEngineUtils sendFeedbackResponse started");
			final ContentRequester requester = new ContentRequester(context);
			// The requester and context are handed to FeedbackCallback, which fetchItemsAsync
			// receives; this method itself returns nothing and reports failures only through the
			// log.
			new DataManager(context).fetchItemsAsync(new FeedbackCallback(requester,context));
			if (AppConfig.getInstance().debugEnabled)
				Log.d("C2DM", "AptvEngineUtils sendFeedbackResponse ended");
		}
		catch (Exception e) {
			if (AppConfig.getInstance().debugEnabled)
				Log.e("C2DM", "AptvEngineUtils Exception sendFeedbackResponse ::" + e.getMessage());
			e.printStackTrace();
		}

	}
	public static void processXmlResponse(Context con,String xmlResponse){
		// A UTF-8 declaration is always prepended, so xmlResponse is expected without one of its
		// own; the bytes come from getBytes in the platform default charset.
		xmlResponse = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xmlResponse;
		ByteArrayInputStream xmlStream = new ByteArrayInputStream(xmlResponse.getBytes());
		final AptvParser parser = new AptvParser(con);
		final DataManager manager = new DataManager(con);
		// Parsed notifications go to an XmlCallback built with the same context and a DataManager
		// made here.
		parser.startNotificationParsing(xmlStream, new XmlCallback(con,manager));
	}
	public static String decodeBase64(String input) {
		try {
			if (input != null) {
				// Same null and failure rule as encodeBase64: input comes back unchanged. Decoded
				// bytes become a String in the platform default charset.
				input = new String(Base64.decode(input));
			}
		}
		catch (Exception ignore) {
		}
		return input;
	}

	public static boolean isAppRunning(final Context context) {
		try {
			if (context != null) {
				ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				// Scans every task the platform reports and compares each base activity's package
				// with this app's package, ignoring case; a null context or any exception gives
				// false.
				List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(Integer.MAX_VALUE);
				int running = runningTaskInfo.size();
				boolean isRunning = false;
				for (int i = 0; i < running; i++) {
					String packageName = runningTaskInfo.get(i).baseActivity.getPackageName();
					if (packageName.equalsIgnoreCase(context.getApplicationContext().getPackageName()) == true) {
						isRunning = true;
						if (AppConfig.getInstance().debugEnabled) {
							Log.d("C2DM", "AptvEngineUtils Package is already running in background");
						}
						break;
					}
				}
				return isRunning;
			}
			return false;
		}
		catch (Exception e) {
			e.printStackTrace();
			if (AppConfig.getInstance().debugEnabled) {
				Log.e("C2DM", "AptvEngineUtils Exception while finding whether the application is already launched:" + e.getMessage());
			}
		}
		return false;
	}

	/**
	 * Returns 0 for null, empty or malformed text and for values outside int range, so a 0 from
	 * here cannot be told apart from a parsed 0.
	 */
	public static int parseInt(String value) {
		int iValue = 0;
		try {
			iValue = Integer.parseInt(value);
		}
		catch (Exception e) {
			iValue = 0;
			e.printStackTrace();
		}
		return iValue;
	}

	/**
	 * Parses versionName as a float, so 2.5 gives 2.5 while 2.5.1 fails and gives 0.0; any error
	 * looking up the package also gives 0.0.
	 */
	public static Float getAppVersion(Context context) {
		Float version = 0.0f;
		try {
			final PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			version = parseFloat(packageInfo.versionName);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Same rule as parseInt for long: 0 on null, malformed or out-of-range input.
	 */
	public static long parseLong(String value) {
		long iValue = 0;
		try {
			iValue = Long.parseLong(value);
		}
		catch (Exception e) {
			iValue = 0;
			e.printStackTrace();
		}
		return iValue;
	}

	/**
	 * 0.0 on null or malformed input. Float.parseFloat accepts surrounding whitespace and a
	 * trailing f or d suffix.
	 */
	public static Float parseFloat(String value) {
		Float fValue = 0.0f;
		try {
			fValue = Float.parseFloat(value);
		}
		catch (Exception e) {
			fValue = 0f;
			e.printStackTrace();
		}
		return fValue;
	}
}
