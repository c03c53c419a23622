/*
 * Drives the application launch from onCreate until MainActivity starts. onCreate sets the splash
 * layout and an optional saved background, then runs alias_doDbUpgradeCheck on the main thread.
 * Each later step hands a listener or callback object from this package to a data, cache or
 * service helper, and the launch continues when that object is invoked; the alias_ methods and
 * static helpers here are the steps those objects can return to. Launch state is shared through
 * the AppConfig singleton and its sessionData map, and through the imsi, msisdn, dataSession and
 * configParams fields, which must be set before the steps that read them. prepareCarouselData
 * publishes the carousel and pack maps for the main screen, and launchMainScreen closes the
 * splash.
 */
package com.bratavan.aptvnew;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.response.AccountEnquiryResult;
import com.ellavik.android.engine.model.entity.RecommendationResult;
import com.ellavik.android.engine.data.model.Section;
import com.ellavik.android.engine.data.model.Channel;
import com.ellavik.android.engine.data.records.ConfigRecord;
import com.ellavik.android.engine.data.records.DataRecord;
import com.ellavik.android.engine.core.model.PreviewDataFragment;
import com.ellavik.android.engine.core.model.ServiceFragment;
import com.ellavik.android.engine.helper.service.ServiceHelper;
import com.ellavik.android.engine.utils.EngineUtils;
import com.symetia.data.Applicationbg;
import com.symetia.utils.Common;
import com.symetia.utils.NetworkSwitcher;
import com.symetia.view.BaseActivity;
import com.symetia.view.FullscreenDialog;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class will handle all logic of the Application launch process
 */
public class SplashActivty extends BaseActivity {
	/**
	 * Assigned in onCreate; every status and copy step writes to it, so none of them may run
	 * before onCreate.
	 */
	public TextView statusText = null;
	/**
	 * Not assigned in this class; alias_copyNewDb saves both values to APPLICATIONCONFIGTABLE, and
	 * connectToServer uses msisdn for the wifi approach.
	 */
	String imsi;
	String msisdn;
	/**
	 * alias_doFindMissingPurchaseItem dereferences this without a null check, so it must be set
	 * before that step runs.
	 */
	AccountEnquiryResult dataSession = null;
	/**
	 * String values keyed adDuration, adFlag, padDuration, lang, mandatory, prkey, region, url,
	 * timestamp and promoSubsciption, read by alias_prepareHomeScreen, which needs the map
	 * non-null.
	 */
	public HashMap configParams = null;

	/**
	 * Sets the SGDU address and starts the service request.
	 */
	static void startServiceRequest(SplashActivty activity) {
		// The address comes from a string resource; any failure while setting it is ignored and
		// the service request starts anyway.
		try {
			AppConfig.getInstance().setSgduIp(activity.getString(R.string.sgduip));
		} catch (Exception e) {}
		AppConfig.getInstance().msisdnTag = null;
		new ServiceHelper(activity.appContext).start(new MsisdnResponseListener(activity));
	}

	/**
	 * Shows the launch progress step in the status text.
	 */
	static void showProgressStatus(SplashActivty activity, int step) {
		// Steps 0 to 4 each set one message; any other step leaves the text unchanged.
		switch (step) {
		case 0:
			activity.statusText.setText("Connecting to server..");
			break;
		case 1:
			activity.statusText.setText("Connected to server..");
			break;
		case 2:
			activity.statusText.setText("Processing Updates..");
			break;
		case 3:
			activity.statusText.setText("Processing Authentication..");
			break;
		case 4:
			activity.statusText.setText("About to launch..");
			break;
		default:
			break;
		}
	}

	/**
	 * This method launches the connection process with Content server,
	 * the Configuration details will be handled inside the response listener
	 */
	final void connectToServer() {
		statusText.setText("Connecting to the server...");
		promoHelper.registerForPush();

		// The approach resource decides how AppConfig gets its MSISDN and tag; the testing
		// resource set to platform adds fixed values from resources.
		if (getString(R.string.approach).equalsIgnoreCase("wifi")) {
			if (getString(R.string.testing).equalsIgnoreCase("platform")) {
				AppConfig.getInstance().msisdnTag = getString(R.string.msisdnTag);
				AppConfig.getInstance().msisdn = getString(R.string.msisdn);
			}
			// For wifi this overwrites the platform test MSISDN from the resources with the msisdn
			// field, so only the test tag survives.
			AppConfig.getInstance().msisdn = msisdn;

		} else if (getString(R.string.approach).equalsIgnoreCase("nonwifi")) {
			if (getString(R.string.testing).equalsIgnoreCase("platform")) {
				AppConfig.getInstance().msisdnTag = getString(R.string.msisdnTag);
				AppConfig.getInstance().msisdn = getString(R.string.msisdn);
			}

		} else {
			// Any approach other than wifi or nonwifi sends no MSISDN tag.
			AppConfig.getInstance().msisdnTag = null;
		}

		if (AppConfig.getInstance().debugEnabled) {
			Log.e("SplashActivty", "msisdn=" + AppConfig.getInstance().msisdn + " msisdntag= "
					+ AppConfig.getInstance().msisdnTag);

		}

		// The connection continues in RecommendationResponseListener once the cache helper answers
		// the timestamp request.
		cacheHelper.requestTimeStamp(new RecommendationResponseListener(this));

	}

	/**
	 * Shows the account enquiry dialog with a single confirm button.
	 */
	static void showAccountEnquiryDialog(SplashActivty activity) {
		FullscreenDialog dialog = new FullscreenDialog(activity);
		dialog.setContentView(R.layout.versionupdate);
		Button okButton = (Button) dialog.findViewById(R.id.okButton);
		Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
		okButton.setText(activity.getString(R.string.AccountEnquiryYesButton));
		// Visibility 8 is View.GONE, so only the confirm button remains and it takes no space.
		cancelButton.setVisibility(8);
		((TextView) dialog.findViewById(R.id.titletext)).setText(activity.getString(R.string.AccountEnquiryTitle));
		((TextView) dialog.findViewById(R.id.tipText)).setText(activity.getString(R.string.AccountEnquiryMessage));
		okButton.setOnClickListener(new AccountEnquiryExitClickListener(activity, dialog));
		dialog.show();
	}

	/**
	 * Shows the version update dialog; a mandatory update hides the cancel button.
	 */
	static void showVersionUpdateDialog(SplashActivty activity, String message) {
		Log.e("Perf", "Start version update");
		String defaultMessage = "An updated version of the application is present.Do you wish to download ?";
		boolean mandatory;
		// A mandatory value of "Y" in any case switches the default text, removes the cancel
		// button and routes every dismissal to DismissExitListener.
		if (AppConfig.getInstance().mandatory != null
				&& AppConfig.getInstance().mandatory.equalsIgnoreCase("Y")) {
			defaultMessage = "Your application is getting upgraded to new version.";
			mandatory = true;
		} else {
			mandatory = false;
		}
		// A message that is null, empty or a single character is replaced by the default text.
		if (message == null || message.length() <= 1) {
			message = defaultMessage;
		}
		FullscreenDialog dialog = new FullscreenDialog(activity);
		dialog.setContentView(R.layout.versionupdate);
		Button okButton = (Button) dialog.findViewById(R.id.okButton);
		Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
		if (mandatory) {
			cancelButton.setVisibility(8);
		}
		((TextView) dialog.findViewById(R.id.tipText)).setText(message);
		okButton.setOnClickListener(new AcceptTermsClickListener(activity, dialog));
		cancelButton.setOnClickListener(new VersionUpdateClickListener(activity, dialog));
		// An optional update can only be closed with a button; a mandatory one may be cancelled,
		// and any dismissal then goes to DismissExitListener.
		dialog.setCancelable(false);
		if (mandatory) {
			dialog.setCancelable(true);
			dialog.setOnDismissListener(new DismissExitListener(activity));
		}
		dialog.show();
	}

	static void startDataLoader(SplashActivty activity) {
		new PromoDataLoader(activity).start();
	}

	/**
	 * Builds the home carousel entries from the promo data and stores them
	 * under "homecouroseldata".
	 */
	static void prepareCarouselData(SplashActivty activity) {
		List carouselItems = new ArrayList();
		// promoData must already be in sessionData; a missing entry throws on the next line.
		RecommendationResult promoData = (RecommendationResult) AppConfig.getInstance().sessionData.get("promoData");
		if (promoData.sections != null) {
			// Each channel whose service id is found in SERVICES yields one item, so channels
			// without a stored service are skipped and the list can be shorter than the channels.
			for (Section promoGenre : (List<Section>) promoData.sections) {
				List serviceColumns = new ArrayList();
				serviceColumns.add("SERVICE_TYPE_ID");
				serviceColumns.add("SERVICE_ID_NAME");
				serviceColumns.add("SERVICE_NAME");
				serviceColumns.add("GENRE");
				serviceColumns.add("SEC_GENRE");
				serviceColumns.add("PDR_ID1");
				serviceColumns.add("EMERGENCY");
				serviceColumns.add("FLAG1");
				serviceColumns.add("FLAG2");
				serviceColumns.add("EPGENABLED");
				serviceColumns.add("LANGAUGE");
				List previewColumns = new ArrayList();
				previewColumns.add("PICTUREURI");
				List services = promoGenre.channels;
				for (int index = 0; index < services.size(); index++) {
					ServiceFragment service = (ServiceFragment) activity.dataHelper.getEntry("SERVICES",
							"SERVICE_ID_NAME", ((Channel) services.get(index)).serviceId, serviceColumns);
					HashMap item = new HashMap();
					if (service != null) {
						item.put("SERVICE_ID_NAME", ((Channel) services.get(index)).serviceId);
						item.put("SERVICE_NAME", service.serviceName);
						item.put("SERVICE_TYPE_ID", service.serviceTypeId);
						// GENRE holds the promo section title, while the service's own genre is
						// kept under actualgenre.
						item.put("GENRE", promoGenre.title);
						item.put("actualgenre", service.genre);
						item.put("SEC_GENRE", service.secondaryGenre);
						item.put("EMERGENCY", service.emergency);
						// Service type "4" forces FLAG1 to "1" whatever flag is stored.
						if (service.serviceTypeId.equalsIgnoreCase("4")) {
							item.put("FLAG1", "1");
						} else {
							item.put("FLAG1", service.flag1);
						}
						item.put("FLAG2", service.flag2);
						item.put("PRICECATEGORY_VALUE", service.priceCategory);
						item.put("COUNT", "0");
						item.put("EPGENABLED", service.epgEnabled);
						item.put("LANGAUGE", service.language);
						PreviewDataFragment preview = (PreviewDataFragment) activity.dataHelper.getEntry("PREVIEW_DATA",
								"PDR_ID_NAME", service.iconIdRef, previewColumns);
						// Items with no preview row get no PICTUREURI key at all.
						if (preview != null) {
							item.put("PICTUREURI", preview.pictureUri);
						}
						item.put("eposideinfo", "0");
						item.put("playingnow", "");
						item.put("homeresults", "1");
						carouselItems.add(item);
					}
				}
			}
		}
		AppConfig.getInstance().sessionData.put("homecouroseldata", carouselItems);
		// The pack maps of the session, from the stored guide and account: "freeServices" keys
		// every service sold in a pack (its readers count a service found there as chargeable and
		// any other as free), "subscribedpitemlist" maps each subscribed pack to its purchase data
		// and "subscribedServices" the services of the subscribed packs to the pack.
		HashMap packServices = new HashMap();
		HashMap subscribedPacks = new HashMap();
		HashMap subscribedServices = new HashMap();
		List columns = new ArrayList();
		columns.add("PITEM_REF_NAME");
		columns.add("PDATA_REF_NAME");
		columns.add("START_TIME");
		// A null result leaves the map empty, and a pack repeated in several rows keeps the last
		// row's value.
		List rows = activity.dataHelper.queryCustomEntries("SUBSCRIPTION_DETAILS", null, null, columns);
		for (int i = 0; rows != null && i < rows.size(); i++) {
			HashMap row = (HashMap) rows.get(i);
			subscribedPacks.put(row.get("PITEM_REF_NAME"), row.get("PDATA_REF_NAME"));
		}
		// The same column list is reused for the second query, so it must be cleared first.
		columns.clear();
		columns.add("SPURCHASEITEM_ID_NAME");
		columns.add("SERVICE_REF_ID_NAME");
		List refs = activity.dataHelper.queryCustomEntries("SERVICE_REFERENCE", null, null, columns);
		// A service listed in several packs keeps the last pack read in both maps.
		for (int i = 0; refs != null && i < refs.size(); i++) {
			HashMap ref = (HashMap) refs.get(i);
			packServices.put(ref.get("SERVICE_REF_ID_NAME"), ref.get("SPURCHASEITEM_ID_NAME"));
			// subscribedPacks must be complete before this loop, because a service counts as
			// subscribed only if its pack is already a key there.
			if (subscribedPacks.containsKey(ref.get("SPURCHASEITEM_ID_NAME"))) {
				subscribedServices.put(ref.get("SERVICE_REF_ID_NAME"), ref.get("SPURCHASEITEM_ID_NAME"));
			}
		}
		AppConfig.getInstance().sessionData.put("freeServices", packServices);
		AppConfig.getInstance().sessionData.put("subscribedpitemlist", subscribedPacks);
		AppConfig.getInstance().sessionData.put("subscribedServices", subscribedServices);
	}

	static void launchMainScreen(SplashActivty activity) {
		Log.e("Perf", "End");
		activity.startActivity(new Intent(activity, MainActivity.class));
		// Finishing the splash removes it from the back stack, so Back from the main screen does
		// not return to it.
		activity.finish();
	}

	public final void releaseHelpers() {

		// The timed task is started with the server timestamp, and RemoveExpiredDataCallback is
		// invoked when it completes.
		dataHelper.startTimedTask(AppConfig.getInstance().timestamp, new RemoveExpiredDataCallback(this));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the close dialog and consumes the key, so the launch is not interrupted by
		// leaving the splash directly.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			Common.showCloseDialog(SplashActivty.this);
			return (true);
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Copies the bundled database from the assets, clears a finished
	 * registration notice and stores the IMSI and MSISDN
	 */

	public void alias_copyNewDb() {
		statusText.setText("Upgrading data after first installation..");
		if (AppConfig.getInstance().debugEnabled) {
			Log.d("SplashActivty", "copyNewDb");
		}

		try {

			InputStream is;
			OutputStream os;
			// Every asset under files is written to the same database path, so with several files
			// only the last one remains; the first failure ends the copy and is ignored.
			for (String filename : getAssets().list("files")) {

				is = getAssets().open("files/" + filename);

				String destPath = getDatabasePath("APTV_DB.db").toString();

				os = new FileOutputStream(destPath);
				byte[] buffer = new byte[4196];
				int length;
				while ((length = is.read(buffer)) > 0) {
					os.write(buffer, 0, length);
				}
				os.flush();

				os.close();
				is.close();
			}
		} catch (Exception e) {

		}

		SharedPreferences prefs = getSharedPreferences(getPackageName(), 0);

		if (AppConfig.getInstance().debugEnabled) {
			Log.d("SplashActivty",
					"copyNewDb>>>>"
							+ ">"
							+ prefs.getString(
									getString(R.string.SettingScreenNotificationSelection),
									null) + "*");
		}
		boolean isReemoved = false;
		String savedSelection = 		prefs.getString(getString(R.string.SettingScreenNotificationSelection),null);

		// Only the two exact registration texts, in any case, clear the saved notification
		// selection; any other value is kept.
		if (savedSelection != null
				&& (savedSelection.equalsIgnoreCase("Registraion is Successful") || savedSelection
						.equalsIgnoreCase("DeRegistraion is Successful"))) {
			isReemoved = true;
		}
		if (isReemoved) {
			SharedPreferences.Editor prefs_Edit = prefs.edit();
			prefs_Edit.remove(getString(R.string.SettingScreenNotificationSelection));
			prefs_Edit.commit();

			if (AppConfig.getInstance().debugEnabled) {
				Log.d("SplashActivty",
						"after removed>>>>"
								+ ">"
								+ prefs.getString(
										getString(R.string.SettingScreenNotificationSelection),
										null) + "*");
			}
		}

		// The IMSI and MSISDN are saved even when the database copy failed.
		HashMap params = new HashMap<String, Object>();
		params.put("IMSI", imsi);
		params.put("MSISDN", msisdn);
		dataHelper.saveCustomData("APPLICATIONCONFIGTABLE", params);

		List mParams = new ArrayList();
		mParams.add("TIMESTAMP");
		mParams.add("IMSI");
		mParams.add("MSISDN");
		// The launch continues in MsisdnCallback once these config columns have been read.
		dataHelper.updateEntriesAsync("APPLICATIONCONFIGTABLE", mParams,
				new MsisdnCallback(this));

	}

	/**
	 * Check if this is first time installation?
	 * What is the current version?
	 */
	public void alias_doDbUpgradeCheck() {
		if (AppConfig.getInstance().debugEnabled) {
			Log.d("SplashActivty", "doDbUpgradeCheck");

		}
		// The installed version and the stored version, timestamp, IMSI and MSISDN columns both
		// reach DbUpgradeCheckCallback, which continues the launch.
		float mlVersion = EngineUtils.getAppVersion(this);
		List params = new ArrayList();
		params.add("CURRENT_VERSION");
		params.add("TIMESTAMP");
		params.add("IMSI");
		params.add("MSISDN");
		dataHelper.updateEntriesAsync("APPLICATIONCONFIGTABLE", params,
				new DbUpgradeCheckCallback(this, mlVersion));
	}

    /**
     * function for finding Purchase Items
     */
	public void alias_doFindMissingPurchaseItem() {

		// With no purchase items the step jumps straight to alias_saveSessionData; otherwise
		// PurchaseItemsCallback receives the PURCHASE_ITEM ids together with an empty list.
		if (dataSession.purchaseItems != null && dataSession.purchaseItems.size() > 0) {

			ArrayList<Object> dbPurchaseItemIds = new ArrayList<Object>();

			List params = new ArrayList<Object>();
			params.add("PURCHASEITEM_ID_NAME");
			dataHelper.removeEntriesAsync("PURCHASE_ITEM",
					params, new PurchaseItemsCallback(this,
							dbPurchaseItemIds));

		} else {
			// The method is named as a string, so renaming an alias_ method silently breaks the
			// step that posts it.
			EngineUtils.postToMainThread("alias_saveSessionData", this);
		}
	}

    /**
     * Restores the saved MSISDN for the wifi approach and connects to the server
     */
	public void alias_doTimeStampRequest() {

		// Only the wifi approach looks for a stored MSISDN; every other approach connects
		// directly.
		if(getString(R.string.approach).equalsIgnoreCase("wifi")){

			int hasmsisdnstored=0;
			try{
				List mParams=new ArrayList();
				mParams.add("MSISDN");
				DataRecord mRecord = dataHelper.getEntry("APPLICATIONCONFIGTABLE", null, null, mParams);

				if(mRecord != null) {
					ConfigRecord confRec = (ConfigRecord) mRecord;
					hasmsisdnstored=1;
					// hasmsisdnstored was just set to 1, so only a stored MSISDN of 0 takes this
					// branch, which is treated as nothing stored.
					if(hasmsisdnstored<1||confRec.msisdn==0){
						hasmsisdnstored=0;
						AppConfig.getInstance().msisdnTag = null;
					}else{
						if (AppConfig.getInstance().debugEnabled) {
							Log.d("Network","savedMSISDN =  "+confRec.msisdn);
						}
						// The stored number is turned into text for AppConfig, and the tag from
						// resources marks that an MSISDN is being sent.
						AppConfig.getInstance().msisdn=""+confRec.msisdn;	
						AppConfig.getInstance().msisdnTag = getString(R.string.msisdnTag);
						hasmsisdnstored=1;

					}
				}else{
					hasmsisdnstored=0;
				}
				if (hasmsisdnstored<1 && AppConfig.getInstance().debugEnabled) {
					Log.d("Network","no last saved MSISDN");
				}
			}catch (Exception e){							}


			if(hasmsisdnstored<1){
				// Without a stored MSISDN the network type decides: type 2 asks NetworkSwitcher to
				// disable Wi-Fi and continue in ConnectionResultListener, type 1 connects at once,
				// and any other type shows the error dialog.
				switch (Common.getNetworkType(this)) {
				case 2:
					NetworkSwitcher mSwitcher = new NetworkSwitcher(
							appContext);
					// If the switch cannot start, the error dialog is shown and no connection is
					// attempted.
					if (!mSwitcher
							.disableWifi(new ConnectionResultListener(this)))
						showUpdateDialog(
								((SplashActivty) appContext).getString(R.string.NetworkError),
								((SplashActivty) appContext).getString(R.string.couldnotconnect), 
								((SplashActivty) appContext).getString(R.string.oktest));
					break;
				case 1:
					connectToServer();
					break;
				default:
					showUpdateDialog(
							((SplashActivty) appContext).getString(R.string.NetworkError),
							((SplashActivty) appContext).getString(R.string.couldnotconnect), 
							((SplashActivty) appContext).getString(R.string.oktest));
					break;
				}

			}
			else {
				connectToServer();
			}
		}else{
			connectToServer();
		}
	}

	/**
	 * Stores the configuration received from the server and saves it to the config table
	 */
	public void alias_prepareHomeScreen() {
		if (AppConfig.getInstance().debugEnabled) {
			Log.d("SplashActivty", "prepareHomeScreen");
		}
		if (AppConfig.getInstance().debugEnabled) {
			Log.d("SplashActivty", "before saving ad Duration value "
					+ AppConfig.getInstance().adDuration);

		}
		// Each integer setting parsed as -1 is stored as 0; e.g. adDuration "30" gives 30, while a
		// value parsed as -1 gives 0.
		int interValue = EngineUtils.parseInt((String) configParams
				.get("adDuration"));
		if (interValue == -1)
			interValue = 0;
		AppConfig.getInstance().adDuration = interValue;

		interValue = EngineUtils
				.parseInt((String) configParams.get("adFlag"));
		if (interValue == -1)
			interValue = 0;
		AppConfig.getInstance().adFlag = interValue;

		interValue = EngineUtils.parseInt((String) configParams
				.get("padDuration"));
		if (interValue == -1)
			interValue = 0;
		AppConfig.getInstance().padDuration = interValue;

		AppConfig.getInstance().preferredLanguage = (String) configParams.get("lang");
		AppConfig.getInstance().mandatory = (String) configParams.get("mandatory");

		AppConfig.getInstance().signKey = (String) configParams.get("prkey");
		AppConfig.getInstance().region = (String) configParams.get("region");
		AppConfig.getInstance().url = (String) configParams.get("url");

		// Unlike the integer settings, the timestamp is stored exactly as parsed, with no default.
		long longValue = EngineUtils.parseLong((String) configParams
				.get("timestamp"));

		AppConfig.getInstance().timestamp = longValue;

		// The promo subscription value is passed on to the main screen unparsed, through
		// sessionData.
		AppConfig.getInstance().sessionData.put("promoSubsciption", configParams.get("promoSubsciption"));


		HashMap initParams = new HashMap();
		initParams.put("ADVDURATION", "" + AppConfig.getInstance().adDuration);
		initParams.put("ADVFLAG", "" + AppConfig.getInstance().adFlag);
		initParams.put("MSISDN", AppConfig.getInstance().msisdn);
		initParams.put("PADDURATION", "" + AppConfig.getInstance().padDuration);
		initParams.put("TIMESTAMP", "" + AppConfig.getInstance().timestamp);
		initParams.put("CURRENT_VERSION", "" + AppConfig.getInstance().appVersion);
		initParams.put("APPCONFIG", "" + AppConfig.getInstance().appConfig);

		if (AppConfig.getInstance().debugEnabled) {
			Log.d("SplashActivty", "prepareHomeScreen saving data "
					+ initParams);
		}
		// The row is saved asynchronously and UpgradeCheckListener continues the launch once it
		// completes.
		dataHelper.saveCustomDataAsync("APPLICATIONCONFIGTABLE",initParams,new UpgradeCheckListener(this));

	}
	public void alias_saveSessionData() {
		if (AppConfig.getInstance().debugEnabled) {
			Log.d("SplashActivty", "saveSessionData");
		}

		// HomeScreenListener continues the launch when the timed task started with the server
		// timestamp completes.
		dataHelper.startTimedTask(AppConfig.getInstance().timestamp,new HomeScreenListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splashscreen);
		try{		
			// A saved background, when one can be read, hides the splash image and fills the whole
			// layout; any read failure keeps the default splash.
			Applicationbg applicationImages=(Applicationbg)Common.readObjectFromFile(Common.applicationFilePath);
			if(applicationImages!=null){
				RelativeLayout  layout	=(RelativeLayout)findViewById(R.id.Mainlay);
				BitmapDrawable ob = new BitmapDrawable(applicationImages.getBitmap());
				ImageView image=(ImageView)findViewById(R.id.splashscreenimageView1);
				image.setVisibility(8);
				layout.setBackgroundDrawable(ob);

			}
		}catch(Exception e){}
		statusText = (TextView) findViewById(R.id.textView1);
		// The launch begins with the database upgrade check, posted by name to the main thread.
		EngineUtils.postToMainThread("alias_doDbUpgradeCheck", this);
	}
}
