/*
 * Launch activity that prepares the app's shared settings, gets permissions and terms acceptance,
 * and then decides how to start. onCreate sets the Common file paths and screen sizes, then either
 * requests permissions (resumed in onRequestPermissionsResult) or goes on to the terms check.
 * initializeSession fills the AppConfig singleton from notification extras, device and telephony
 * data, manifest meta-data and resources. It then either starts an MSISDN lookup (showDummyDialog)
 * or goes to loadAppConfig, which hands an async table update to DataManager. The fields hold UI
 * views, the last server responses, the timer and dialogs between these steps.
 */
package com.bratavan.aptvnew;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavik.android.engine.data.records.ConfigRecord;
import com.ellavik.android.engine.data.records.DataRecord;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.helper.async.DataManager;
import com.ellavik.android.engine.utils.EngineUtils;
import com.symetia.utils.Common;
import com.symetia.utils.NetworkDialogManager;
import com.symetia.view.FullscreenDialog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class AptvNew extends Activity implements android.support.v4.app.c {
	AlertDialog otpDialog;
	Button verifyButton;
	EditText passwordField;
	EditText mobileNumberField;
	DataManager dbHelper = null;
	Timer timer = null; 
	/**
	 * Starts true and is only changed when checkImsi finds a stored record, so a missing record or
	 * a telephony exception sends initializeSession down the MSISDN lookup path.
	 */
	private boolean imsiChanged = true; 
	String pendingMsisdn = null; 
	String msisdn = null;
	String savedPassword = null; 
	String savedCountryCode = null;  
	String savedOperatorCode = null;
	String savedSimSerial = null;   
	String savedOtpMsisdn = null; 
	String verifiedNumber = null; 
	boolean debugMode = false;   
	String pendingDialogText = null; 
	AlertDialog dummyDialog;  
	private String dummyResponse; 
	private String sendCodeResponse;
	private String verifyResponse;
	TelephonyManager telephonyManager;
	/**
	 * Read from the "TERMS" preference; the value "0" (any case) skips the terms dialog and goes
	 * straight to initializeSession, and a missing key leaves it null, which shows the dialog.
	 */
	String termsStatus = null; 
	SharedPreferences preferences; 

	/**
	 * Kept so at most one loading dialog is on screen: showLoading dismisses the previous one
	 * before creating a new one, and loadAppConfig dismisses it through dismissLoading.
	 */
	private ProgressDialog loadingDialog = null;
	private NetworkDialogManager platformHelper;

	ProgressDialog progressDialog;

	String cachedSettings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The four storage paths all sit in the app's private files directory and are assigned
		// first in onCreate, before the permission or terms flow can run.
		Common.screenPropertiesFilePath = this.getFilesDir() + "/bratavan_save_object.bin";
		Common.settingsFilePath = this.getFilesDir() + "/bratavan_save_object1.bin";
		Common.bandwidthFilePath = this.getFilesDir() + "/bratavan_save_object2.bin";
		Common.applicationFilePath = this.getFilesDir() + "/bratavan_save_object3.bin";


		Common.currentUrl = getString(R.string.approach);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The short side takes the shorter screen side and the long side the longer one, whatever
		// the orientation. For example, 1080x1920 gives a short side of 1080 and a long side of
		// 1920.
		Common.setScreenShortSide((dm.widthPixels > dm.heightPixels)?dm.heightPixels:dm.widthPixels);
		Common.setScreenLongSide((dm.widthPixels > dm.heightPixels)?dm.widthPixels:dm.heightPixels);


		// Mode 0 is MODE_PRIVATE, so this and the reads in initializeSession and
		// showOtpLoginDialog all use the same package-named preferences file.
		preferences = getSharedPreferences(getPackageName(),0);
		termsStatus  = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("TERMS", termsStatus);
		// If any listed permission is missing, the whole list is requested and the flow continues
		// only in onRequestPermissionsResult; otherwise the terms check runs at once.
		if (!Common.hasPermissions(this, Common.getPermissionList())) 
			android.support.v4.app.a.a(this, Common.getPermissionList());
		else {
			// TERMS accepted
			if (termsStatus != null && termsStatus.equalsIgnoreCase("0")) 	
				initializeSession();	
			else 			
				showTermsDialog();
		}
		super.onCreate(savedInstanceState);
		// In the "wifi" approach the network receiver is registered on every create; the "nonwifi"
		// approach registers it later in loadAppConfig. onDestroy unregisters whichever was
		// created.
		if(getString(R.string.approach).equalsIgnoreCase("wifi")){
			platformHelper = new NetworkDialogManager(this);
			platformHelper.registerReceiver();
		}
	}


	/**
	 * With no asset, or on any read error, readMyFile stays "" and the dialog opens with an empty
	 * message.
	 */
	private void showTermsDialog(){ 
		String readMyFile = "";
		InputStream in;
		try {
			in = getAssets().open("termsandconditions.txt");

			// size of a byte buffer to read/write file
			byte[] buffer = new byte[1024];

			while (in.read(buffer) > 0)
			{
				// Each chunk is decoded as a whole 1024-byte buffer, so a short final read leaves
				// NUL characters at the end of the text.
				readMyFile = readMyFile + new String(buffer);
				buffer = new byte[1024];
			}

			// trim removes every character up to and including the space character, which strips
			// the trailing NULs from the last chunk as well as outer whitespace.
			readMyFile = readMyFile.trim();

			in.close();
		} 

		catch (Exception e) {  }
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("TERMS AND CONDITIONS");
		builder.setMessage(readMyFile);
		builder.setPositiveButton("Accept",new DeclineTermsClickListener(this));
		builder.setNegativeButton("Cancel", new FinishClickListener(this));
		builder.setOnCancelListener(new ExitOnCancelListener(this));
		builder.setCancelable(true);
		builder.show();



	}

	final void initializeSession() {
		SharedPreferences mPrefs;
		
		// dbHelper must exist before checkImsi and loadAppConfig run below, since both use it.
		dbHelper = new DataManager(this); 
		

		String mode;
		// debugEnabled is forced off here, so the debug logging below stays silent unless some
		// other code turns it on.
		AppConfig.getInstance().debugEnabled = false;
		AppConfig.getInstance().msisdn = new String();
		AppConfig.getInstance().mode = new String();
		
		try {
			WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
			if (wifiManager.isWifiEnabled())
				AppConfig.getInstance().sessionData.put("isWifiEnabled", true);
			else
				AppConfig.getInstance().sessionData.put("isWifiEnabled", false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// When the activity is started without extras, extras is null and the first getString
		// throws; the catch then skips every notification key. An exception part way through keeps
		// the keys already put.
		Bundle extras = this.getIntent().getExtras();
		try {
			AppConfig.getInstance().sessionData.put("notificationactiontype", extras.getString("ACTION_TYPE"));
			AppConfig.getInstance().sessionData.put("notificationserviceid", extras.getString("SERVICE_ID"));
			String des = extras.getString("UNI_DESC");
			String secDes = extras.getString("UNI_SEC_DESC");

			// The question and answer are stored only as a pair: for example des "Hi" with secDes
			// "Y" is stored, but des "H" is not, because des needs at least two characters.
			if (des != null && secDes != null && des.length() > 1
					&& secDes.length() > 0) {
				AppConfig.getInstance().sessionData.put("notificationquestion", des);
				AppConfig.getInstance().sessionData.put("notificationanswer", secDes);
			}
			AppConfig.getInstance().sessionData.put("notificationlanguage", extras
					.getString("language"));
		} catch (Exception e) { e.printStackTrace(); }

		collectDeviceInfo();
		// Read the server addresses from the manifest meta-data and the mode from resources
		try {
			// If the manifest has no meta-data, aBundle is null and the exception skips the rest
			// of this block, so mode keeps the empty string set above and the notification URLs
			// stay unset.
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Bundle aBundle = ai.metaData;
			String bios = aBundle.getString("sgduip");

			AppConfig.getInstance().setSgduIp(bios);
			mode = getString(R.string.mode);
			AppConfig.getInstance().mode = mode;
			if (AppConfig.getInstance().debugEnabled)
				Log.i("AptvNew", "sessionData.getInstance().mode is"+AppConfig.getInstance().mode);

			String notisocket = aBundle.getString("notificationip");
			AppConfig.getInstance().notificationRegistrationUrl = "http://" + notisocket+ "/APTV3_NOTIFPUSH_MANGMT/RegistrationRequest";
			AppConfig.getInstance().notificationRequestUrl = "http://" + notisocket+ "/APTV3_NOTIFPUSH_MANGMT/RegistrationRequest";
			AppConfig.getInstance().feedbackUrl = "http://" + notisocket+ "/APTV3_NOTIFPUSH_MANGMT/FeedBack";

		} catch (Exception e) {	e.printStackTrace(); 	}

		AppConfig.getInstance().launchTime = System.currentTimeMillis();

		/** get notification accountid**/
		AppConfig.getInstance().gcmSenderId = getString(R.string.pushNotificationAccountId);
		if (AppConfig.getInstance().debugEnabled)
			Log.d("AptvNew", "pushNotificationAccountId "+ AppConfig.getInstance().gcmSenderId);

		mPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		// A stored "1" forces the MSISDN lookup below even when the IMSI matches; loadAppConfig
		// later writes null to this key, which removes it.
		String clearMsisdnSelection = mPrefs.getString(getString(R.string.SettingScreenClearMsisdnSelection), null);

		boolean clearMsisdnFlag = false;
		if (clearMsisdnSelection != null && clearMsisdnSelection.equalsIgnoreCase("1"))
			clearMsisdnFlag = true;

		// When no notification selection is stored, the clear-MSISDN value is used as its default.
		String selectedNotificationOption = mPrefs.getString(getString(R.string.SettingScreenNotificationSelection), clearMsisdnSelection);

		boolean enableNotificationChanged = false;

		// The notification selection is removed only when it equals one of these two strings (any
		// case) and the clear flag is also set.
		if(selectedNotificationOption != null
				&&((selectedNotificationOption.equalsIgnoreCase("Registraion is Successful"))||(selectedNotificationOption.equalsIgnoreCase("DeRegistraion is Successful"))))
			enableNotificationChanged = true;
		if(enableNotificationChanged == true && clearMsisdnFlag == true)
		{
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.remove(getString(R.string.SettingScreenNotificationSelection));
			editor.commit();
		}

		// The "wifi" and "nonwifi" branches do the same steps here; any other approach value skips
		// the IMSI check and relies on whatever msisdnTag AppConfig already holds in startupFlow.
		if (getString(R.string.approach).equalsIgnoreCase("wifi"))
		{
			AppConfig.getInstance().msisdnTag =  getString(R.string.msisdnTag);
			checkImsi();

			if (imsiChanged || clearMsisdnFlag == true)
				showDummyDialog();
				else
					loadAppConfig();
		} 
		else if(getString(R.string.approach).equalsIgnoreCase("nonwifi"))
		{
			AppConfig.getInstance().msisdnTag =  getString(R.string.msisdnTag);
			checkImsi();

			if (imsiChanged|| clearMsisdnFlag == true)
				showDummyDialog();
			else
				loadAppConfig();
		}
		else
			startupFlow();
	}

	/**
	 * The dialog is built but not shown here; its inflated layout becomes the activity's content
	 * while MsisdnLookupTask runs.
	 */
	private void showDummyDialog() {  
		try{

			dummyDialog = new AlertDialog.Builder(this).create();
			View convertView = (View) getLayoutInflater().inflate(R.layout.dummydialoglayout, null);

			MsisdnLookupTask request = new MsisdnLookupTask(this);
			request.execute(); 

			dummyDialog.setView(convertView);
			dummyDialog.setOnCancelListener(new NoOpCancelListener(this));
			setContentView(convertView); 
		}  catch (Exception e) { e.printStackTrace();  }

	}

	/**
	 * Does network I/O on the calling thread, so it must run off the main thread, where Android
	 * rejects network calls. It returns the response body, or null after an I/O failure, and also
	 * keeps that value in dummyResponse.
	 */
	final String fetchDummyMsisdn() {
		String req = "";
		req = Common.getMsisdnUrl;

		/** 
		 * Debug point. Enable this to print the generated URLs for the web requests
		 */
		if(AppConfig.getInstance().debugEnabled)
			Log.i("AptvNew", "dummyMsisdnRequesturl  :"+req);

		// Only spaces are escaped; every other character in the URL is passed as it stands.
		req = req.replaceAll(" ", "%20");
		URL myUrl = null;
		try { myUrl = new URL(req); } catch (MalformedURLException e1) {  e1.printStackTrace();  }

		HttpURLConnection con = null;
		try {  con = (HttpURLConnection) myUrl.openConnection(); } catch (IOException e1) {e1.printStackTrace();}
		// Only the connect timeout is set to 60 seconds; no read timeout is set on the connection.
		con.setConnectTimeout(60000);
		con.setRequestProperty("aContentType", "application/x-www-form-urlencoded");
		con.setDoInput(true);
		con.setDoOutput(true);
		con.setUseCaches (false);
		InputStream is = null;
		try {
			is = con.getInputStream();
			dummyResponse = readStream(is);
		} catch (IOException e1) {  
			dummyResponse = null;
			e1.printStackTrace();
			if(AppConfig.getInstance().debugEnabled)
				Log.i("AptvNew", "dummyReruestResponseValue  Exception");
		}
		return dummyResponse;
	}

	/**
	 * Sets imsiChanged by comparing the IMSI stored in APPLICATIONCONFIGTABLE with the SIM's
	 * current subscriber id; if there is no record, or getSubscriberId throws, imsiChanged keeps
	 * its earlier value.
	 */
	private void checkImsi() { 
		telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		try{
			List<String> fieldList = new ArrayList<String>();
			fieldList.add("IMSI");

			DataRecord configData = dbHelper.getEntry("APPLICATIONCONFIGTABLE", null, null, fieldList);

			if (configData != null) {
				// Concatenating with "" turns a null imsi into the text "null", which fails the
				// comparison below and so counts as changed.
				String savedImsi = (String) (((ConfigRecord) configData).imsi + "");
				if(AppConfig.getInstance().debugEnabled)
					Log.i("AptvNew", "savedIMSI =  " + savedImsi+ " actualIMSI = "+ telephonyManager.getSubscriberId());

				// Stored "0", empty or different from the current subscriber id (ignoring case)
				// all mark the IMSI as changed; only an equal value clears the flag.
				if (savedImsi.equalsIgnoreCase("0"))
				{imsiChanged = true;}
				else if (savedImsi == null || savedImsi.length() <= 0 || !savedImsi.equalsIgnoreCase(telephonyManager.getSubscriberId()))
				{imsiChanged = true; }
				else
				{imsiChanged = false;}
			}
		}catch(Exception e){}

	}

	/**
	 * Copies the stream one byte at a time through the buffer and decodes the result with the
	 * platform's default charset; the stream is not closed here.
	 */
	private static String readStream(InputStream is) throws IOException {
		BufferedInputStream bufferedInputStream = new BufferedInputStream(is);
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		for (int result = bufferedInputStream.read(); result != -1; result = bufferedInputStream
				.read()) {
			buf.write((byte) result);
		}
		// An empty body gives "", which callers cannot tell apart from a real empty answer, unlike
		// the null returned on an I/O failure.
		return buf.toString();
	}

	/**
	 * Ends the lookup stage: it clears the one-shot clear-MSISDN flag, stops the timeout timer and
	 * loading dialog, then starts the async update of the five config fields, which reports back
	 * through AliasCallback.
	 */
	final void loadAppConfig() {

		SharedPreferences mPrefs;
		mPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefs.edit();
		// Putting null for a key in SharedPreferences removes it, so the next initializeSession
		// sees no clear request.
		editor.putString(getString(R.string.SettingScreenClearMsisdnSelection), null);
		editor.commit();


		cancelTimer(); 
		dismissLoading();
		List<String> advUpdateFieldList = new ArrayList<String>();
		advUpdateFieldList.add("ADVFLAG");
		advUpdateFieldList.add("ADVDURATION");
		advUpdateFieldList.add("TIMESTAMP");
		advUpdateFieldList.add("CURRENT_VERSION");
		advUpdateFieldList.add("IMSI");

		if (AppConfig.getInstance().debugEnabled)
			Log.i("AptvNew", "onCreate ad duaration "+ AppConfig.getInstance().adDuration);

		dbHelper.updateEntriesAsync("APPLICATIONCONFIGTABLE",advUpdateFieldList, new AliasCallback(this));
		// Only the "nonwifi" approach registers the receiver here, because the "wifi" approach
		// already did so in onCreate.
		if(getString(R.string.approach).equalsIgnoreCase("nonwifi"))
		{
			platformHelper = new NetworkDialogManager(this);
			platformHelper.registerReceiver();
		}

	}

	/**
	 * Used when the approach is neither "wifi" nor "nonwifi": with no msisdnTag set, a network
	 * type of 2 from Common shows the Wi-Fi switch dialog, and every other case loads the config
	 * at once.
	 */
	final void startupFlow() {

		if (AppConfig.getInstance().msisdnTag == null) {
			try{
				int ret = Common.getNetworkType(this);
				if (ret == 2) {
					showUpdateDialog();
				} else {
					loadAppConfig();
				}
			}catch (Exception e) { e.printStackTrace();}

		} else {
			loadAppConfig();
		}

	}
	/**
	 * When no timer was started, timer is null and the resulting exception is caught and only
	 * printed.
	 */
	private void cancelTimer() {try{
		timer.cancel();
	}catch (Exception e) { e.printStackTrace();}

	}

	/**
	 * The dialog is not cancelable, so it closes only through its Ok or Exit button.
	 */
	private void showUpdateDialog() {

		final AptvNew mContext;
		mContext = AptvNew.this;
		final FullscreenDialog dialog = new FullscreenDialog(mContext);
		dialog.setContentView(R.layout.versionupdate);


		Button okButton = (Button) dialog.findViewById(R.id.okButton);
		Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
		okButton.setText("Ok");
		cancelButton.setText("Exit");
		TextView titletext = (TextView) dialog.findViewById(R.id.titletext);
		titletext.setText("Info");
		TextView msgText = (TextView) dialog.findViewById(R.id.tipText);
		msgText.setText(Common.wifiSwitchMessage);

		okButton.setOnClickListener(new SendCodeClickListener(mContext,dialog));
		cancelButton.setOnClickListener(new WifiSwitchExitClickListener(mContext,dialog));

		dialog.setCancelable(false);
		dialog.show();

	}

	private void dismissLoading() { if(loadingDialog !=null) loadingDialog.dismiss();
	}

	/**
	 * Fills AppConfig with OS, app and device details, then the cell id, LAC, IMEI and MCC/MNC;
	 * these telephony values share one try block, so the first failure skips all values after it.
	 */
	private void collectDeviceInfo() {
		AppConfig.getInstance().operatorName = getString(R.string.operatorName);
		AppConfig.getInstance().os = "AND";
		AppConfig.getInstance().osVersion = Build.VERSION.RELEASE;
		AppConfig.getInstance().appName = getString(R.string.app_name);
		AppConfig.getInstance().appVersion= "" + EngineUtils.getAppVersion(this);

		String deviceModel = android.os.Build.MODEL;
		if (deviceModel != null) {
			// Spaces and hyphens are removed, for example "AB-12 X" becomes "AB12X".
			deviceModel = deviceModel.replaceAll(" ", "");
			deviceModel = deviceModel.replaceAll("-", "");
			AppConfig.getInstance().deviceModel = deviceModel;
		}

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		String imsi;
		try {
			// On a phone whose cell location is not a GsmCellLocation, the cast throws, so IMEI,
			// MCC and MNC are left unset as well.
			GsmCellLocation location = (GsmCellLocation) telephonyManager.getCellLocation();
			if (location != null) {
				AppConfig.getInstance().cid = "" + location.getCid();
				AppConfig.getInstance().lac = "" + location.getLac();
			}
			String imei = telephonyManager.getDeviceId();
			// A null or empty device id falls back to the Settings.Secure ANDROID_ID value.
			if (imei == null || imei.length() == 0) {
				imei = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
			}
			AppConfig.getInstance().imei = imei;
			if(AppConfig.getInstance().debugEnabled)
				Log.e("AptvNew", "IMEI = "+ AppConfig.getInstance().imei);
			// getSimOperator gives MCC followed by MNC: "310260" splits into mcc "310" and mnc
			// "260"; a string under three characters, such as "" with no SIM, makes substring
			// throw and leaves both unset.
			imsi = telephonyManager.getSimOperator();
			AppConfig.getInstance().mcc = imsi.substring(0, 3);
			AppConfig.getInstance().mnc = imsi.substring(3);

		} catch (Exception e) {
			e.printStackTrace();
			if (AppConfig.getInstance().debugEnabled )
				Log.e("AptvNew","Exception while accessing telephony properties");
			}
	}

	/**
	 * Static and given the activity, it stores the inflated views in the activity's fields so
	 * sendPassword and the listeners' owner can reach them. The dialog's view is set as the
	 * activity content rather than the dialog being shown.
	 */
	static void showOtpLoginDialog(AptvNew activity) {
		try{

			activity.otpDialog = new AlertDialog.Builder(activity).create();
			View convertView = activity.getLayoutInflater().inflate(R.layout.dialoglayout, null);

			activity.mobileNumberField = (EditText) convertView.findViewById(R.id.text1);
			activity.mobileNumberField.setText("");
			Button sendButton = (Button) convertView.findViewById(R.id.button1);
			sendButton.setText("Send Password");

			activity.passwordField = (EditText) convertView.findViewById(R.id.text2);
			activity.passwordField.setText("");
			// The password field stays disabled and unfocusable until a number has been submitted
			// or a saved one is prefilled below.
			activity.passwordField.setEnabled(false);
			activity.passwordField.setInputType(InputType.TYPE_NULL);
			activity.passwordField.setFocusable(false);
			activity.passwordField.setFocusableInTouchMode(false);

			activity.verifyButton = (Button) convertView.findViewById(R.id.button2);
			activity.verifyButton.setText("Verify");

			WebView mobileLabel = (WebView) convertView.findViewById(R.id.entermobileno);
			mobileLabel.setVerticalScrollBarEnabled(false);
			mobileLabel.loadData(activity.getString(R.string.loginGetMobileNoLbl), "text/html", "utf-8");

			WebView passwordLabel = (WebView) convertView.findViewById(R.id.enterpwd);
			passwordLabel.setVerticalScrollBarEnabled(false);
			passwordLabel.loadData(activity.getString(R.string.loginGetPwdLbl), "text/html", "utf-8");

			TextView resendText = (TextView) convertView.findViewById(R.id.resendpassword);
			// The country code comes from the layout's own text, and sendPassword puts it in front
			// of the typed number.
			String countryCode = ((TextView) convertView.findViewById(R.id.countrycode)).getText().toString();

			sendButton.setOnClickListener(new SubmitValueClickListener(activity, countryCode));
			resendText.setOnClickListener(new PasswordSubmitClickListener(activity, countryCode));
			activity.verifyButton.setOnClickListener(new ContinueClickListener(activity));

			activity.otpDialog.setView(convertView);
			activity.otpDialog.setOnCancelListener(new CancelListener(activity));
			activity.setContentView(convertView);

			// Prefill the number that last requested a password
			String otpMsisdn = activity.preferences.getString("APTV_OTP_USER_MSISDN", null);
			if(AppConfig.getInstance().debugEnabled)
				Log.d("AptvNew", "otp_user_msisdn:" + otpMsisdn + "*");

			// Prefill needs a stored number of exactly eight characters that is not "0"; it then
			// unlocks the password field and also records the number in savedOtpMsisdn.
			if (otpMsisdn != null && !otpMsisdn.equalsIgnoreCase("0") && otpMsisdn.length() == 8) {
				activity.passwordField.setEnabled(true);
				activity.passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
				activity.passwordField.setFocusable(true);
				activity.passwordField.setFocusableInTouchMode(true);
				activity.passwordField.setVisibility(View.VISIBLE);
				activity.verifyButton.setVisibility(View.VISIBLE);
				activity.mobileNumberField.setText(otpMsisdn);
				activity.passwordField.requestFocus();
				activity.savedOtpMsisdn = otpMsisdn;
			}
		}catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Shows Common.noDataNetworkMessage with only the Ok button visible; the dialog is not
	 * cancelable, so Ok is the only way out.
	 */
	static void showServiceInfoDialog(AptvNew activity) {

		final FullscreenDialog dialog = new FullscreenDialog(activity);
		dialog.setContentView(R.layout.versionupdate);

		Button okButton = (Button) dialog.findViewById(R.id.okButton);
		Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
		okButton.setText("Ok");
		cancelButton.setText("No");
		cancelButton.setVisibility(View.GONE);
		TextView titletext = (TextView) dialog.findViewById(R.id.titletext);
		titletext.setText("Info");
		TextView msgText = (TextView) dialog.findViewById(R.id.tipText);
		msgText.setText(Common.noDataNetworkMessage);

		okButton.setOnClickListener(new RestoreWifiExitClickListener(activity, dialog));

		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Schedules a single run of ActivityTimerTask ten seconds from now; cancelTimer cancels
	 * whichever Timer was stored here last.
	 */
	static void startTimeoutTimer(AptvNew activity) {try{
		activity.timer = new Timer();
		activity.timer.schedule(new ActivityTimerTask(activity), 10000L);
	}catch (Exception e) { e.printStackTrace();}

	}

	/**
	 * Blocking GET-style call to Common.checkCodeUrl with msisdn, imei and code as query values;
	 * it returns the body, or null on an I/O failure, and keeps it in verifyResponse.
	 */
	public final String sendVerificationRequest(String code, String msisdn) {
		String req = Common.checkCodeUrl + "?msisdn=" + msisdn + "&imei=" + AppConfig.getInstance().imei + "&code=" + code
				+ "&sendmsg=true";
		StringBuffer buffer = new StringBuffer(req);

		// The request carries the password code, so only the endpoint is logged
		if(AppConfig.getInstance().debugEnabled)
			Log.i("AptvNew", "getwalletsendCodeVerificationRequest()" + Common.checkCodeUrl);

		// Only spaces are escaped, so the query values go out as they stand apart from that.
		req = buffer.toString().replaceAll(" ", "%20");
		URL myUrl = null;
		try { myUrl = new URL(req); } catch (MalformedURLException e1) {  e1.printStackTrace();  }

		HttpURLConnection con = null;
		try {  con = (HttpURLConnection) myUrl.openConnection(); } catch (IOException e1) {e1.printStackTrace();}
		con.setConnectTimeout(60000);
		con.setRequestProperty("aContentType", "application/x-www-form-urlencoded");
		con.setDoInput(true);
		con.setDoOutput(true);
		con.setUseCaches (false);
		try {
			verifyResponse = readStream(con.getInputStream());
		} catch (IOException e1) {  
			e1.printStackTrace();
			verifyResponse = null;
			if(AppConfig.getInstance().debugEnabled)
				Log.i("AptvNew", "parsewalletsendCodeVerificationRequest  Exception");
		}
		return verifyResponse;
	}

	public final void showInvalidMobileToast() {
		Toast.makeText(this, getString(R.string.EnterMobile), Toast.LENGTH_LONG).show();
	}

	/**
	 * The number counts as valid only when country code plus typed digits form exactly 13 digits:
	 * a five-digit code "12345" with "87654321" gives "1234587654321" and passes, while any "+" or
	 * space fails the regex.
	 */
	public final void sendPassword(String countryCode) {
		msisdn = mobileNumberField.getText().toString();
		if (!msisdn.equalsIgnoreCase("")) {
			msisdn = countryCode + msisdn;
			if(AppConfig.getInstance().debugEnabled)
				Log.i("AptvNew", "entermsisdnvalueis  after adding country code :" + msisdn);

			if (msisdn.matches("^[0-9]+$") && msisdn.length() == 13) {
				new CodeRequestTask(this, (byte) 0).execute();
				// The password field is unlocked as soon as the request task starts, before any
				// server answer arrives.
				passwordField.setEnabled(true);
				passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
				passwordField.setFocusable(true);
				passwordField.setFocusableInTouchMode(true);
			} else {
				showInvalidMobileToast();
			}
		} else {
			showInvalidMobileToast();
		}
	}

	/**
	 * The database helper is closed before leaving, and finish removes this activity from the back
	 * stack.
	 */
	public void alias_launchAdvScreen() {
		if (AppConfig.getInstance().debugEnabled)
			Log.d("Aptv", "launchAdvScreen ad duaration " + AppConfig.getInstance().adDuration);
		if (dbHelper != null)
			dbHelper.close();
		startActivity(new Intent(this, AdvScreen.class));
		finish();
	}

	public void alias_launchHomeScreen() {
		if (AppConfig.getInstance().debugEnabled)
			Log.d("Aptv", "launchHomeScreen");
		if (dbHelper != null)
			dbHelper.close();
		startActivity(new Intent(this, SplashActivty.class));
		finish();
	}

	/**
	 * Same connection setup as sendVerificationRequest, but with no code parameter; it returns the
	 * body or null and keeps it in sendCodeResponse.
	 */
	public final String requestSendCode(String msisdn) {
		String req = Common.getCodeUrl + "?msisdn=" + msisdn + "&imei=" + AppConfig.getInstance().imei + "&sendmsg=true";
		StringBuffer buffer = new StringBuffer(req);

		if(AppConfig.getInstance().debugEnabled)
			Log.i("AptvNew", "getwalletsendCodeRequest()" + buffer.toString());

		req = buffer.toString().replaceAll(" ", "%20");
		URL myUrl = null;
		try { myUrl = new URL(req); } catch (MalformedURLException e1) {  e1.printStackTrace();  }

		HttpURLConnection con = null;
		try {  con = (HttpURLConnection) myUrl.openConnection(); } catch (IOException e1) {e1.printStackTrace();}
		con.setConnectTimeout(60000);
		con.setRequestProperty("aContentType", "application/x-www-form-urlencoded");
		con.setDoInput(true);
		con.setDoOutput(true);
		con.setUseCaches (false);
		try {
			sendCodeResponse = readStream(con.getInputStream());
		} catch (IOException e1) {  
			e1.printStackTrace();
			sendCodeResponse = null;
			if(AppConfig.getInstance().debugEnabled)
				Log.i("AptvNew", "parsewalletsendCodeRequest  Exception");
		}
		return sendCodeResponse;
	}

	/**
	 * The dialog is indeterminate and not cancelable (last argument false), so it stays until
	 * dismissLoading, loadAppConfig or the next showLoading closes it.
	 */
	public final void showLoading() {
		if(loadingDialog != null)
			loadingDialog.dismiss();
		loadingDialog = ProgressDialog.show(this, "", "Please wait...", true, false);
	}

	public final void showMessageDialog(String title, String message) {
		try{

			final FullscreenDialog dialog = new FullscreenDialog(this);
			dialog.setContentView(R.layout.versionupdate);

			Button okButton = (Button) dialog.findViewById(R.id.okButton);
			Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
			okButton.setText(getString(R.string.oktest));
			cancelButton.setVisibility(View.GONE);
			TextView titletext = (TextView) dialog.findViewById(R.id.titletext);
			titletext.setText(title);
			TextView msgText = (TextView) dialog.findViewById(R.id.tipText);
			msgText.setText(message);

			okButton.setOnClickListener(new ExitDialogClickListener(this, dialog));

			dialog.show();
		}catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * super.onBackPressed is not called, so Back never closes the activity directly; it only opens
	 * this Yes/No confirmation.
	 */
	@Override
	public void onBackPressed() {

		String tipMessage = Common.closeConfirmMessage;
		final FullscreenDialog dialog = new FullscreenDialog(
				this);

		dialog.setContentView(R.layout.versionupdate);

		dialog.findViewById(R.id.customdialogbg);
		Button okButton = (Button) dialog.findViewById(R.id.okButton);
		Button cancelButton = (Button) dialog
				.findViewById(R.id.cancelButton);
		okButton.setText("Yes");
		cancelButton.setText("No");

		TextView titletext = (TextView) dialog
				.findViewById(R.id.titletext);
		titletext.setText("Close");

		TextView msgText = (TextView) dialog
				.findViewById(R.id.tipText);
		msgText.setText(tipMessage);

		okButton.setOnClickListener(new FinishOnClickListener(this,dialog));

		cancelButton.setOnClickListener(new BackPressCancelClickListener(this,dialog));
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		if (platformHelper != null)
			platformHelper.unregisterReceiver();
		super.onDestroy();
	}

	/**
	 * The requestCode is not checked, so every permission result resumes the same terms and
	 * session flow.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		boolean allowed = false;		

		// Any denied result stops the loop with allowed false: [GRANTED, DENIED] gives false and
		// [GRANTED, GRANTED] gives true. An empty array leaves it false and shows the warning.
		for(int res : grantResults){
			if(res == PackageManager.PERMISSION_DENIED)
			{
				allowed = false;
				break;
			}
			else if(res == PackageManager.PERMISSION_GRANTED)
				allowed = true;
		}

		if(allowed){
			// TERMS accepted
			if (termsStatus != null && termsStatus.equalsIgnoreCase("0")) 
				initializeSession();	
			else 
				showTermsDialog();	
			Log.d("TAG","@@@ PERMISSIONS grant");
		}
		else
		{
			// On denial the flow stops here and shows a warning dialog with only an Ok button,
			// whose listener decides what follows.
			String Titletext  = getString(R.string.permission_text);
			String message = getString(R.string.permission_warning_text);
			String ok  = getString(R.string.oktest);


			try{

				final FullscreenDialog dialog = new FullscreenDialog(this);

				dialog.setContentView(R.layout.versionupdate);

				Button okButton = (Button) dialog.findViewById(R.id.okButton);
				Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
				okButton.setText(getString(R.string.oktest));
				cancelButton.setVisibility(View.GONE);
				TextView titletext = (TextView) dialog.findViewById(R.id.titletext);
				titletext.setText(Titletext);
				TextView msgText = (TextView) dialog.findViewById(R.id.tipText);
				msgText.setText(message);

				okButton.setOnClickListener(new PermissionRequestClickListener(this,dialog));

				dialog.show();
			}catch (Exception e) { e.printStackTrace(); }

			Log.d("TAG","@@@ PERMISSIONS Denied");
		}

	}


}
