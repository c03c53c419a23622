/*
 * Turns XML delivered to the engine into model objects and configuration. The main path starts in
 * parseGzipFragments or parseGzipFragmentsChecked: a gzip stream is inflated into a "dump" file
 * under the app's files directory, a big-endian header and offset table are read from it, and each
 * fragment's bytes are sent by a one-byte type code to a pull-parser or SAX-based method. Parsed
 * fragments collect in the shared fragments list, while device capability and access type data are
 * written into the AppConfig singleton instead. Public static parsers handle single responses such
 * as subscription, account and balance replies. The active flag, cleared by stopParsing, is
 * checked between fragments, and startParsing and startNotificationParsing hand the work to
 * XmlParseThread and XmlResultThread.
 */
package com.ellavik.android.engine.helper.xml;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.fragment.AccessFragment;
import com.ellavik.android.engine.data.model.AccessServerEntry;
import com.ellavik.android.engine.data.model.AccessTypeItem;
import com.ellavik.android.engine.data.model.AccessTypesConfig;
import com.ellavik.android.engine.data.model.AdConfig;
import com.ellavik.android.engine.data.model.AkamaiConfig;
import com.ellavik.android.engine.data.model.ContentFragment;
import com.ellavik.android.engine.data.model.DeviceCapabilities;
import com.ellavik.android.engine.data.model.LiveVodOrder;
import com.ellavik.android.engine.core.model.MovieGenreData;
import com.ellavik.android.engine.data.model.NotificationEntry;
import com.ellavik.android.engine.core.model.PreviewDataFragment;
import com.ellavik.android.engine.data.model.PurchaseDataFragment;
import com.ellavik.android.engine.data.model.PurchaseItemFragment;
import com.ellavik.android.engine.core.model.ScheduleFragment;
import com.ellavik.android.engine.core.model.ServiceFragment;
import com.ellavik.android.engine.core.model.SnapshotConfig;
import com.ellavik.android.engine.data.response.AccountEnquiryResult;
import com.ellavik.android.engine.data.response.BalanceEnquiryResult;
import com.ellavik.android.engine.data.response.PromoResponse;
import com.ellavik.android.engine.data.response.PurchaseItemEntry;
import com.ellavik.android.engine.model.entity.RecommendationResult;
import com.ellavik.android.engine.core.response.UnsubscriptionResult;
import com.ellavik.android.engine.listener.NotificationCallback;
import com.ellavik.android.engine.listener.ParseCallback;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/** Parses the XML fragments and responses of the engine */
public final class AptvParser
{
	/**
	 * Cancellation flag for the gzip parsers. Both set it true on entry and test it before each
	 * fragment, and stopParsing clears it, so a stop takes effect at the next fragment boundary
	 * rather than partway through a fragment. startNotificationParsing also sets it true.
	 */
	boolean									active					= false;

	/**
	 * Public busy flag. It is set true when a gzip parse or startParsing begins, and the gzip
	 * methods clear it when they give up on cancellation or on an I/O failure with the dump file.
	 */
	public boolean							parsing					= false;

	/**
	 * Starts true and is turned false by checkAndroidVersion when the release string begins with
	 * "4"; nothing in this class sets it back to true.
	 */
	boolean									supportsModernAndroid	= true;

	int										headerLength			= 4;

	int										blockSize				= 128;

	int										frameSize				= 144;

	int										fileVersion				= 1;

	/**
	 * Needed for getFilesDir(), where the dump file and the cached preview pictures live. The gzip
	 * and thread-starting methods do nothing when it is null.
	 */
	Context									context					= null;

	/**
	 * Output of both gzip parsers. It is cleared at the start of each run and returned as is, so a
	 * list a caller got from one run is emptied and refilled by the next run on the same parser,
	 * and emptied again if that run is cancelled.
	 */
	List									fragments				= new ArrayList();

	/**
	 * Filled by parseFragmentMaps with the fragments embedded in device capabilities and then
	 * stored in AppConfig session data under "playvideocontent"; entries are appended on each
	 * call.
	 */
	List									playVideoFragments		= new ArrayList();

	public AptvParser(final Context context)
	{
		this.context = context;
	}

	/** Get the integer equivalent from the big endian byte array */
	private static int readBigEndianInt(int length, final InputStream inputStream) throws IOException
	{
		int value = 0;
		for(int index = 0; index < length; index++)
		{
			// Each pass shifts the bytes read so far up by eight bits and adds the next byte, so
			// the first byte read is the most significant. For length 3 and bytes 0x01 0x02 0x03
			// the value goes 0x01, then 0x0102 = 258, then 0x010203 = 66051. A 4-byte value with
			// its top bit set comes out negative as an int.
			value = (value << 8) + inputStream.read();
		}
		return value;
	}

	/** Returns the trimmed value of the attribute for the desired attribute name */
	private static String getAttribute(final XmlPullParser xmlPullParser, final String attributeNameString)
	{
		// Passing null as the namespace matches the attribute by its plain name. Surrounding
		// whitespace is removed, so id=" 42 " yields "42"; an absent attribute yields null rather
		// than an empty string.
		final String attributeValue = xmlPullParser.getAttributeValue(null, attributeNameString);
		if(attributeValue != null)
		{
			return attributeValue.trim();
		}
		return null;
	}

	/**
	 * Parses the fragment strings that parseDeviceCapabilities pulled out of a playVideo element.
	 * The order is fixed: content, schedule, preview, service, then every access string in list
	 * order. Each result is appended to playVideoFragments. parseGzipFragmentsChecked calls this
	 * when the content/schedule/preview/service map is non-empty.
	 */
	private void parseFragmentMaps(HashMap fragmentsMap, HashMap accessFragmentsMap)
	{
		// One try covers every step. An exception from any fragment stops the fragments after it
		// and also skips the session data update, while fragments parsed before the failure stay
		// in playVideoFragments.
		try
		{
			if(fragmentsMap.containsKey("content"))
			{
				final String fragment = (String) fragmentsMap.get("content");
				// getBytes() encodes the string with the platform default charset before the pull
				// parser reads it back.
				final InputStream inputStream = new ByteArrayInputStream(fragment.getBytes());
				playVideoFragments.add(parseContentFragment(inputStream));
			}
			if(fragmentsMap.containsKey("schedule"))
			{
				final String fragment = (String) fragmentsMap.get("schedule");
				final InputStream inputStream = new ByteArrayInputStream(fragment.getBytes());
				playVideoFragments.add(parseScheduleFragment(inputStream));
			}
			if(fragmentsMap.containsKey("preview"))
			{
				final String fragment = (String) fragmentsMap.get("preview");
				final InputStream inputStream = new ByteArrayInputStream(fragment.getBytes());
				playVideoFragments.add(parsePreviewDataFragment(inputStream));
			}
			if(fragmentsMap.containsKey("service"))
			{
				final String fragment = (String) fragmentsMap.get("service");
				final InputStream inputStream = new ByteArrayInputStream(fragment.getBytes());
				playVideoFragments.add(parseServiceFragment(inputStream));
			}
			// The access map may be null, in which case only the four single fragments are parsed.
			if(accessFragmentsMap != null)
			{
				if(accessFragmentsMap.containsKey("access"))
				{
					final List accessList = (List) accessFragmentsMap.get("access");
					for(int index = 0; index < accessList.size(); index++)
					{
						final String fragment = (String) accessList.get(index);
						final InputStream inputStream = new ByteArrayInputStream(fragment.getBytes());
						playVideoFragments.add(parseAccessFragment(inputStream));
					}
				}
			}
			// Reached only when every parse above succeeded.
			AppConfig.getInstance().sessionData.put("playvideocontent", playVideoFragments);
		}
		catch(XmlPullParserException e)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.e("AptvParserImpl", "StartGZParsing with out listener parsing XmlPullParserException exception " + e.getMessage());
			}
			e.printStackTrace();
		}
		catch(IOException e)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.e("AptvParserImpl", "StartGZParsing with out listener parsing IOException exception " + e.getMessage());
			}
			e.printStackTrace();
		}
		catch(Exception e)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.e("AptvParserImpl", "StartGZParsing with out listener Exception exception " + e.getMessage());
			}
			e.printStackTrace();
		}
	}

	/** Returns the trimmed value of the attribute for the desired attribute name */
	private static String getTrimmedAttribute(final XmlPullParser xmlPullParser, final String attributeNameString)
	{
		// Same lookup and trimming as getAttribute. The device capabilities parser uses this one
		// for its frag, id and config attributes.
		final String attributeValue = xmlPullParser.getAttributeValue(null, attributeNameString);
		if(attributeValue != null)
		{
			return attributeValue.trim();
		}
		return null;
	}

	/** Get the android version information */
	final void checkAndroidVersion()
	{
		try
		{
			// Only the leading character is checked. "4.4.2" turns supportsModernAndroid off,
			// while "14" and "5.0" leave it on. A null release string would throw here, and the
			// catch below only logs it.
			if(Build.VERSION.RELEASE.startsWith("4"))
			{
				supportsModernAndroid = false;
			}
		}
		catch(Exception e)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.e("AptvParserImpl", "Exception while finding the version");
			}
			e.printStackTrace();
		}
	}

	/** Returns integer for the desired attribute from the attribute list */
	private static int getIntAttribute(final XmlPullParser xmlPullParser, final String attributeName)
	{
		// Falls back to -1 when the attribute is absent or is not a decimal int. "30" gives 30,
		// while "3.5" or "abc" gives -1, and an explicit "-1" cannot be told apart from a missing
		// value. Callers that need to know whether a value was given test for >= 0.
		int intAttribute = -1;
		final String attrValue = xmlPullParser.getAttributeValue(null, attributeName);
		if(attrValue != null)
		{
			try
			{
				intAttribute = Integer.parseInt(attrValue);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return intAttribute;
	}

	/** Parses the Subscription data XML and sets the values to the Subscription Structure */
	public static PromoResponse parseSubscription(final InputStream inputStream)
	{
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "SubscriptionParser started");
		}
		// A null stream returns null, whereas a parse error later on returns the partly filled
		// result.
		if(inputStream == null)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.d("AptvParserImpl", "SubscriptionParser ended inputstream  is not valid");
			}
			return null;
		}
		int eventType = -1;
		PromoResponse promoResponse = null;
		try
		{
			// Each call builds its own factory and parser, so no parser state carries over between
			// calls.
			final XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
			final XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
			xmlPullParser.setInput(inputStream, null);
			// Created before the loop so that values read before an exception are still returned.
			// The result stays null only when the factory or setInput fails.
			promoResponse = new PromoResponse();
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				eventType = xmlPullParser.next();
				// Element names are compared case-insensitively and matched wherever they appear;
				// when an element repeats, the last occurrence wins.
				if((eventType == XmlPullParser.START_TAG) && ("ServiceResponse".equalsIgnoreCase(xmlPullParser.getName())))
				{
					promoResponse.resultCode = getIntAttributeValue(xmlPullParser, "globalStatusCode");
				}
				else
				if((eventType == XmlPullParser.START_TAG) && ("PurchaseItem".equalsIgnoreCase(xmlPullParser.getName())))
				{
					promoResponse.purchaseItemName = getAttribute(xmlPullParser, "globalIDRef");
				}
				else
				if((eventType == XmlPullParser.START_TAG) && ("PurchaseData".equalsIgnoreCase(xmlPullParser.getName())))
				{
					promoResponse.purchaseDataName = getAttribute(xmlPullParser, "id");
				}
				else
				if((eventType == XmlPullParser.START_TAG) && ("SubscriptionWindow".equalsIgnoreCase(xmlPullParser.getName())))
				{
					// Times are kept as the raw long from the attribute, with -1 for absent or
					// non-numeric values.
					promoResponse.startTime = getLongAttribute(xmlPullParser, "startTime");
					promoResponse.endTime = getLongAttribute(xmlPullParser, "endTime");
				}
				else
				if((eventType == XmlPullParser.END_TAG) && ("ServiceResponse".equalsIgnoreCase(xmlPullParser.getName())))
				{
					// Stops at the closing ServiceResponse, so anything after it in the stream is
					// not read.
					break;
				}
			}
		}
		catch(Exception exception)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.e("AptvParserImpl", "SubscriptionParser Exception " + exception.getMessage());
			}
		}
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "SubscriptionParser ended");
		}
		return promoResponse;
	}

	/** Returns integer for the desired attribute from the attribute list */
	private static int getIntAttributeValue(final XmlPullParser xmlPullParser, final String attributeName)
	{
		// Same rules as getIntAttribute: -1 when the attribute is missing or fails
		// Integer.parseInt, so "200" gives 200 and "" gives -1.
		int intAttribute = -1;
		final String attrValue = xmlPullParser.getAttributeValue(null, attributeName);
		if(attrValue != null)
		{
			try
			{
				intAttribute = Integer.parseInt(attrValue);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return intAttribute;
	}

	/** Parses the Un-Subscription data XML and sets the values to the Un-Subscription Structure */
	public static UnsubscriptionResult parseUnsubscription(final InputStream inputStream)
	{
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "UnSubscriptionParser started");
		}
		if(inputStream == null)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.d("AptvParserImpl", "UnSubscriptionParser ended inputstream  is not valid");
			}
			return null;
		}
		int eventType = -1;
		UnsubscriptionResult unsubscriptionResult = null;
		try
		{
			final XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
			final XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
			xmlPullParser.setInput(inputStream, null);
			// Same shape as parseSubscription. It reads the status code and the purchase item
			// reference, and returns the partly filled object if parsing throws after this point.
			unsubscriptionResult = new UnsubscriptionResult();
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				eventType = xmlPullParser.next();
				if((eventType == XmlPullParser.START_TAG) && ("UnsubscribeResponse".equalsIgnoreCase(xmlPullParser.getName())))
				{
					unsubscriptionResult.resultCode = getIntAttributeValue(xmlPullParser, "globalStatusCode");
				}
				else
				if((eventType == XmlPullParser.START_TAG) && ("PurchaseItem".equalsIgnoreCase(xmlPullParser.getName())))
				{
					unsubscriptionResult.purchaseItemId = getAttribute(xmlPullParser, "globalIDRef");
				}
				else
				if((eventType == XmlPullParser.END_TAG) && ("UnsubscribeResponse".equalsIgnoreCase(xmlPullParser.getName())))
				{
					break;
				}
			}
		}
		catch(Exception exception)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.e("AptvParserImpl", "UnSubscriptionParser Exception " + exception.getMessage());
			}
		}
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "UnSubscriptionParser ended");
		}
		return unsubscriptionResult;
	}

	/** Returns long for the desired attribute from the attribute list */
	private static long getLongAttribute(final XmlPullParser xmlPullParser, final String string)
	{
		long longAttribute = -1;
		final String attrValue = xmlPullParser.getAttributeValue(null, string);
		if(attrValue != null)
		{
			try
			{
				longAttribute = Long.parseLong(attrValue);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return longAttribute;
	}

	/** Parses the Account Enquiry data XML and sets the values to the Account Enquiry Structure */
	public static AccountEnquiryResult parseAccountEnquiry(final InputStream inputStream)
	{
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "AccountEnquiryParser started");
		}
		if(inputStream == null)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.d("AptvParserImpl", "AccountEnquiryParser ended inputstream  is not valid");
			}
			return null;
		}
		int eventType = -1;
		AccountEnquiryResult accountEnquiry = null;
		try
		{
			final XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
			final XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
			xmlPullParser.setInput(inputStream, null);
			accountEnquiry = new AccountEnquiryResult();
			// Tags the result with "SUBSCRIPTION_DETAILS" before any XML is read, so even an empty
			// or failed parse carries the type.
			accountEnquiry.fragmentType = "SUBSCRIPTION_DETAILS";
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				eventType = xmlPullParser.next();
				if((eventType == XmlPullParser.START_TAG) && ("AccountResponse".equalsIgnoreCase(xmlPullParser.getName())))
				{
					accountEnquiry.resultCode = getIntAttributeValue(xmlPullParser, "globalStatusCode");
				}
				else
				if((eventType == XmlPullParser.START_TAG) && ("UserID".equalsIgnoreCase(xmlPullParser.getName())))
				{
					// nextText() reads the element's text and leaves the parser on its end tag. It
					// throws if the element has child elements, which ends the parse through the
					// catch below.
					accountEnquiry.msisdn = xmlPullParser.nextText();
				}
				else
				if((eventType == XmlPullParser.START_TAG) && ("PurchaseItem".equalsIgnoreCase(xmlPullParser.getName())))
				{
					// Read from the start tag before the inner loop moves the parser on, because
					// later events no longer expose PurchaseItem's attributes.
					final String purchaseItemId = getAttribute(xmlPullParser, "globalIDRef");
					/**
					 * Purchase Data and Subscription Window has to be mapped with purchase item
					 */
					final AccountEnquiryResult enquiryResult = new AccountEnquiryResult();
					final PurchaseItemEntry purchaseItem = new PurchaseItemEntry(Objects.requireNonNull(enquiryResult));
					// Consumes every event up to the matching PurchaseItem end tag, so
					// SubscriptionWindow and PurchaseData are attached to this item only when
					// nested inside it. A second SubscriptionWindow in the same item overwrites
					// the first.
					while(((eventType = xmlPullParser.next()) != XmlPullParser.END_TAG) || !("PurchaseItem".equalsIgnoreCase(xmlPullParser.getName())))
					{
						purchaseItem.itemId = purchaseItemId;
						if((eventType == XmlPullParser.START_TAG) && ("SubscriptionWindow".equalsIgnoreCase(xmlPullParser.getName())))
						{
							purchaseItem.startTime = getLongAttribute(xmlPullParser, "startTime");
							purchaseItem.endTime = getLongAttribute(xmlPullParser, "endTime");
						}
						else
						if((eventType == XmlPullParser.START_TAG) && ("PurchaseData".equalsIgnoreCase(xmlPullParser.getName())))
						{
							purchaseItem.purchaseDataIdRef = getAttribute(xmlPullParser, "idRef");
						}
					}
					// The list is created on the first purchase item, so purchaseItems stays null,
					// not empty, for an account with none.
					if(accountEnquiry.purchaseItems == null)
					{
						accountEnquiry.purchaseItems = new ArrayList();
					}
					accountEnquiry.purchaseItems.add(purchaseItem);
				}
				else
				if((eventType == XmlPullParser.START_TAG) && ("is3GUser".equalsIgnoreCase(xmlPullParser.getName())))
				{
					// Integer.parseInt on the text turns "1" into 1. Non-numeric text throws, and
					// the catch returns the result as filled so far.
					accountEnquiry.is3GUser = Integer.parseInt(xmlPullParser.nextText());
				}
				else
				if((eventType == XmlPullParser.END_TAG) && ("AccountResponse".equalsIgnoreCase(xmlPullParser.getName())))
				{
					break;
				}
			}
		}
		catch(Exception exception)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.e("AptvParserImpl", "AccountEnquiryParser Exception " + exception.getMessage());
			}
		}
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "AccountEnquiryParser ended");
		}
		return accountEnquiry;
	}

	/** Parses the Balance Enquiry data XML */
	public static BalanceEnquiryResult parseBalanceEnquiry(final InputStream inputStream)
	{
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "BalanceEnquiryParser started");
		}
		if(inputStream == null)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.d("AptvParserImpl", "BalanceEnquiryParser ended inputstream  is not valid");
			}
			return null;
		}
		int eventType = -1;
		BalanceEnquiryResult balanceEnquiryResult = null;
		try
		{
			final XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
			final XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
			xmlPullParser.setInput(inputStream, null);
			balanceEnquiryResult = new BalanceEnquiryResult();
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				eventType = xmlPullParser.next();
				if((eventType == XmlPullParser.START_TAG) && ("AccountResponse".equalsIgnoreCase(xmlPullParser.getName())))
				{
					balanceEnquiryResult.resultCode = getIntAttributeValue(xmlPullParser, "globalStatusCode");
				}
				else
				if((eventType == XmlPullParser.START_TAG) && ("UserID".equalsIgnoreCase(xmlPullParser.getName())))
				{
					balanceEnquiryResult.userId = xmlPullParser.nextText();
				}
				else
				if((eventType == XmlPullParser.START_TAG) && ("purchaseDataID".equalsIgnoreCase(xmlPullParser.getName())))
				{
					// Ids are collected in document order with duplicates kept. The list stays
					// null when no purchaseDataID element appears, and an element without an id
					// adds a null entry.
					if(balanceEnquiryResult.purchaseDataIdNames == null)
					{
						balanceEnquiryResult.purchaseDataIdNames = new ArrayList();
					}
					balanceEnquiryResult.purchaseDataIdNames.add(getAttribute(xmlPullParser, "id"));
				}
				else
				if((eventType == XmlPullParser.END_TAG) && ("AccountResponse".equalsIgnoreCase(xmlPullParser.getName())))
				{
					break;
				}
			}
		}
		catch(Exception exception)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.e("AptvParserImpl", "BalanceEnquiryParser Exception " + exception.getMessage());
			}
			exception.printStackTrace();
		}
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "BalanceEnquiryParser ended");
		}
		return balanceEnquiryResult;
	}

	/** Parses the Device Capabilities XML data */
	private static DeviceCapabilities parseDeviceCapabilities(final InputStream inputStream) throws IOException, XmlPullParserException
	{
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "parseDeviceCapabilites started");
		}
		DeviceCapabilities deviceCapabilities = null;
		int event = -1;
		final XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
		final XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
		xmlPullParser.setInput(inputStream, null);
		// The object returned by DeviceCapabilities.getInstance() is filled in place rather than a
		// new one built here. fragmentMap entries are put by key, and access fragment strings are
		// appended to accessFragments.
		deviceCapabilities = DeviceCapabilities.getInstance();
		while(true)
		{
			event = xmlPullParser.next();
			if(event == XmlPullParser.END_DOCUMENT)
			{
				break;
			}
			// The expected nesting is capabilities, then bannerad, playVideo and sertypes; inside
			// sertypes there is one sertype per service type with order, snap, ad and akmai
			// children. Each inner do-while runs until the end tag of its own element, so a child
			// is recognised only inside its parent.
			if((event == XmlPullParser.START_TAG) && "capabilities".equalsIgnoreCase(xmlPullParser.getName()))
			{
				do
				{
					event = xmlPullParser.next();
					if((event == XmlPullParser.START_TAG) && "bannerad".equalsIgnoreCase(xmlPullParser.getName()))
					{
						// Any value other than "true" (in any case), including a missing
						// attribute, turns banner ads off. The flag is kept in AppConfig, not in
						// the returned object.
						final String bannerAdEnable = xmlPullParser.getAttributeValue(null, "isenabled");
						if((bannerAdEnable != null) && (bannerAdEnable.equalsIgnoreCase("true")))
						{
							AppConfig.getInstance().bannerAdEnabled = true;
						}
						else
						{
							AppConfig.getInstance().bannerAdEnabled = false;
						}
						if(AppConfig.getInstance().debugEnabled)
						{
							Log.d("AptvParserImpl", "bannerad isenabled:" + AppConfig.getInstance().bannerAdEnabled);
						}
					}
					if((event == XmlPullParser.START_TAG) && "playVideo".equalsIgnoreCase(xmlPullParser.getName()))
					{
						do
						{
							// An exception from next() is printed and passed on to the caller,
							// which skips this fragment.
							try
							{
								event = xmlPullParser.next();
							}
							catch(Exception exception)
							{
								exception.printStackTrace();
								throw exception;
							}
							// Each single fragment is kept as the raw string from its frag
							// attribute, to be parsed later by parseFragmentMaps. A repeated
							// element replaces the previous string under the same key.
							if((event == XmlPullParser.START_TAG) && "ContentFrag".equalsIgnoreCase(xmlPullParser.getName()))
							{
								final String fragment = getTrimmedAttribute(xmlPullParser, "frag");
								deviceCapabilities.fragmentMap.put("content", fragment);
							}
							else
							if((event == XmlPullParser.START_TAG) && "ScheduleFrag".equalsIgnoreCase(xmlPullParser.getName()))
							{
								final String fragment = getTrimmedAttribute(xmlPullParser, "frag");
								deviceCapabilities.fragmentMap.put("schedule", fragment);
							}
							else
							if((event == XmlPullParser.START_TAG) && "AccessFrag".equalsIgnoreCase(xmlPullParser.getName()))
							{
								final String fragment = getTrimmedAttribute(xmlPullParser, "frag");
								// Access fragments can repeat, so they are appended to a list
								// instead of going into the map.
								deviceCapabilities.accessFragments.add(fragment);
							}
							else
							if((event == XmlPullParser.START_TAG) && "PreviewFrag".equalsIgnoreCase(xmlPullParser.getName()))
							{
								final String fragment = getTrimmedAttribute(xmlPullParser, "frag");
								deviceCapabilities.fragmentMap.put("preview", fragment);
							}
							else
							if((event == XmlPullParser.START_TAG) && "ServiceFrag".equalsIgnoreCase(xmlPullParser.getName()))
							{
								final String fragment = getTrimmedAttribute(xmlPullParser, "frag");
								deviceCapabilities.fragmentMap.put("service", fragment);
							}
						}
						while((event != XmlPullParser.END_TAG) || !("playVideo".equalsIgnoreCase(xmlPullParser.getName())));
						// Publishes the list under "access" once playVideo closes, which is the
						// key parseFragmentMaps reads back.
						deviceCapabilities.accessFragmentMap.put("access", deviceCapabilities.accessFragments);
					}
					if((event == XmlPullParser.START_TAG) && "sertypes".equalsIgnoreCase(xmlPullParser.getName()))
					{
						do
						{
							event = xmlPullParser.next();
							if((event == XmlPullParser.START_TAG) && "sertype".equalsIgnoreCase(xmlPullParser.getName()))
							{
								// The sertype id is the key under which every order, snap, ad and
								// akmai config inside this sertype is registered.
								final String getAttribute = getTrimmedAttribute(xmlPullParser, "id");
								do
								{
									event = xmlPullParser.next();
									if((event == XmlPullParser.START_TAG) && "order".equalsIgnoreCase(xmlPullParser.getName()))
									{
										final LiveVodOrder liveVodOrderObj = new LiveVodOrder(Objects.requireNonNull(new DeviceCapabilities()));
										// live and vod are stored as trimmed strings, or null when
										// absent; no ordering is applied here.
										liveVodOrderObj.live = getTrimmedAttribute(xmlPullParser, "live");
										liveVodOrderObj.vod = getTrimmedAttribute(xmlPullParser, "vod");
										deviceCapabilities.addServiceTypeConfig(getAttribute, liveVodOrderObj);
									}
									else
									if((event == XmlPullParser.START_TAG) && "snap".equalsIgnoreCase(xmlPullParser.getName()))
									{
										final SnapshotConfig snapshotConfigObj = new SnapshotConfig(Objects.requireNonNull(new DeviceCapabilities()));
										snapshotConfigObj.enabled = getTrimmedAttribute(xmlPullParser, "isenabled");
										snapshotConfigObj.low = getTrimmedAttribute(xmlPullParser, "low");
										snapshotConfigObj.high = getTrimmedAttribute(xmlPullParser, "high");
										snapshotConfigObj.wifi = getTrimmedAttribute(xmlPullParser, "wifi");
										deviceCapabilities.addServiceTypeConfig(getAttribute, snapshotConfigObj);
									}
									else
									if((event == XmlPullParser.START_TAG) && "ad".equalsIgnoreCase(xmlPullParser.getName()))
									{
										final AdConfig adObj = new AdConfig(Objects.requireNonNull(new DeviceCapabilities()));
										adObj.enabled = getTrimmedAttribute(xmlPullParser, "isenabled");
										// padDuration is -1 when missing or not a number.
										adObj.padDuration = getIntAttribute(xmlPullParser, "padDuration");
										// low, high and wifi each fill a fixed slot of
										// networkPadDuration (0, 1 and 2), but only when the value
										// parses to zero or more. low="5" sets slot 0 to 5, while
										// a missing or negative value leaves that slot as AdConfig
										// initialised it.
										if(getIntAttribute(xmlPullParser, "low") >= 0)
										{
											adObj.networkPadDuration[0] = getIntAttribute(xmlPullParser, "low");
											if(AppConfig.getInstance().debugEnabled)
											{
												Log.d("AptvParserImpl", "adObj.networkPadDuration[0] :" + adObj.networkPadDuration[0]);
											}
										}
										if(getIntAttribute(xmlPullParser, "high") >= 0)
										{
											adObj.networkPadDuration[1] = getIntAttribute(xmlPullParser, "high");
											if(AppConfig.getInstance().debugEnabled)
											{
												Log.d("AptvParserImpl", "adObj.networkPadDuration[1] :" + adObj.networkPadDuration[1]);
											}
										}
										if(getIntAttribute(xmlPullParser, "wifi") >= 0)
										{
											adObj.networkPadDuration[2] = getIntAttribute(xmlPullParser, "wifi");
											if(AppConfig.getInstance().debugEnabled)
											{
												Log.d("AptvParserImpl", "adObj.networkPadDuration[2] :" + adObj.networkPadDuration[2]);
											}
										}
										deviceCapabilities.addServiceTypeConfig(getAttribute, adObj);
									}
									else
									if((event == XmlPullParser.START_TAG) && "akmai".equalsIgnoreCase(xmlPullParser.getName()))
									{
										// All akmai values stay strings, and the delim attribute
										// goes into the delimiter field. An absent attribute
										// leaves null.
										final AkamaiConfig akmaiConfig = new AkamaiConfig(Objects.requireNonNull(new DeviceCapabilities()));
										akmaiConfig.key = getTrimmedAttribute(xmlPullParser, "key");
										akmaiConfig.acl = getTrimmedAttribute(xmlPullParser, "acl");
										akmaiConfig.param = getTrimmedAttribute(xmlPullParser, "param");
										akmaiConfig.window = getTrimmedAttribute(xmlPullParser, "window");
										akmaiConfig.delimiter = getTrimmedAttribute(xmlPullParser, "delim");
										deviceCapabilities.addServiceTypeConfig(getAttribute, akmaiConfig);
									}
								}
								while((event != XmlPullParser.END_TAG) || !("sertype".equalsIgnoreCase(xmlPullParser.getName())));
							}
						}
						while((event != XmlPullParser.END_TAG) || !("sertypes".equalsIgnoreCase(xmlPullParser.getName())));
					}
				}
				while((event != XmlPullParser.END_TAG) || !("capabilities".equalsIgnoreCase(xmlPullParser.getName())));
			}
		}
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "parseDeviceCapabilites ended");
		}
		return deviceCapabilities;
	}

	/** Parses the Service Fragment XML data */
	private ServiceFragment parseServiceFragment(final InputStream inputStream)
	{
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "parseServiceFragment started");
		}
		final SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		// A namespace-aware factory makes the SAX reader report elements by local name plus
		// namespace URI.
		saxParserFactory.setNamespaceAware(true);
		final ServiceFragment serviceFragment = new ServiceFragment();
		// These defaults are set before parsing, so they stay in place wherever the handler does
		// not replace them, including after a parse error.
		serviceFragment.fragmentType = "SERVICES";
		serviceFragment.serviceCode = "0";
		serviceFragment.parentCode = "0";
		serviceFragment.genreCode = "0";
		serviceFragment.languageCode = "0";
		serviceFragment.sortOrder = "0";
		serviceFragment.viewCount = "0";
		try
		{
			final SAXParser saxParser = saxParserFactory.newSAXParser();
			final XMLReader xmlReader = saxParser.getXMLReader();
			// ServiceHandler receives this parser and the fragment to fill.
			xmlReader.setContentHandler(new ServiceHandler(this, serviceFragment));
			final InputSource inputSource = new InputSource(inputStream);
			xmlReader.parse(inputSource);
		}
		catch(ParserConfigurationException parserConfigurationException)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.e("AptvParserImpl", "parseServiceFragment ended ParserConfigurationException " + parserConfigurationException.getMessage());
			}
			parserConfigurationException.printStackTrace();
		}
		catch(SAXException saxException)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.e("AptvParserImpl", "parseServiceFragment ended SAXException " + saxException.getMessage());
			}
			saxException.printStackTrace();
		}
		catch(IOException ioException)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.e("AptvParserImpl", "parseServiceFragment ended IOException " + ioException.getMessage());
			}
			ioException.printStackTrace();
		}
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "parseServiceFragment ended");
		}
		// Returns the fragment even after a configuration, SAX or I/O error, which is only logged.
		return serviceFragment;
	}

	/** Parses the Content Fragment XML data */
	private static ContentFragment parseContentFragment(final InputStream inputStream) throws IOException, XmlPullParserException
	{
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "parseContentFragment started");
		}
		int event = -1;
		final XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
		final XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
		xmlPullParser.setInput(inputStream, null);
		final ContentFragment contentFragment = new ContentFragment();
		contentFragment.fragmentType = "CONTENT";
		// Reads events until the Content end tag or the end of the document. Elements are matched
		// by name wherever they occur.
		while(((event = xmlPullParser.next()) != XmlPullParser.END_DOCUMENT))
		{
			if((event == XmlPullParser.START_TAG) && ("Content".equalsIgnoreCase(xmlPullParser.getName())))
			{
				final String id = getAttribute(xmlPullParser, "id");
				if(id != null)
				{
					// The id's hashCode is made non-negative. "abc" hashes to 96354 and is kept,
					// while a negative hash such as -7 becomes 7. A missing id leaves idHash at
					// its default.
					contentFragment.idHash = id.hashCode();
					if(contentFragment.idHash < 0)
					{
						contentFragment.idHash = contentFragment.idHash * -1;
					}
				}
				contentFragment.id = getAttribute(xmlPullParser, "id");
				contentFragment.version = getIntAttributeValue(xmlPullParser, "version");
				contentFragment.validFrom = getLongAttribute(xmlPullParser, "validFrom");
				contentFragment.validTo = getLongAttribute(xmlPullParser, "validTo");
				contentFragment.emergency = getAttribute(xmlPullParser, "emergency");
				contentFragment.globalContentId = getAttribute(xmlPullParser, "globalContentID");
				try
				{
					// Only the word "no", in any case, marks the fragment as not cachable. Any
					// other value, or no attribute, keeps ContentFragment's default.
					final String isCachable = getAttribute(xmlPullParser, "isCachable");
					if(isCachable != null)
					{
						if(isCachable.equalsIgnoreCase("no"))
						{
							contentFragment.cachable = false;
						}
					}
				}
				catch(Exception exception)
				{
				}
			}
			else
			if((event == XmlPullParser.START_TAG) && ("ServiceReference".equalsIgnoreCase(xmlPullParser.getName())))
			{
				// weight is -1 when missing or non-numeric.
				contentFragment.channelUid = getAttribute(xmlPullParser, "idRef");
				contentFragment.weight = getIntAttributeValue(xmlPullParser, "weight");
			}
			else
			if((event == XmlPullParser.START_TAG) && ("Name".equalsIgnoreCase(xmlPullParser.getName())))
			{
				contentFragment.title = xmlPullParser.nextText();
			}
			else
			if((event == XmlPullParser.START_TAG) && ("AudioLanguage".equalsIgnoreCase(xmlPullParser.getName())))
			{
				contentFragment.audioLanguage = xmlPullParser.nextText();
			}
			else
			if((event == XmlPullParser.START_TAG) && ("StartTime".equalsIgnoreCase(xmlPullParser.getName())))
			{
				// Start time, end time and length are kept as the element text, not converted to
				// numbers.
				contentFragment.startTime = xmlPullParser.nextText();
			}
			else
			if((event == XmlPullParser.START_TAG) && ("EndTime".equalsIgnoreCase(xmlPullParser.getName())))
			{
				contentFragment.endTime = xmlPullParser.nextText();
			}
			else
			if((event == XmlPullParser.START_TAG) && ("Length".equalsIgnoreCase(xmlPullParser.getName())))
			{
				contentFragment.length = xmlPullParser.nextText();
			}
			else
			if((event == XmlPullParser.START_TAG) && ("Description".equalsIgnoreCase(xmlPullParser.getName())))
			{
				contentFragment.description = xmlPullParser.nextText();
			}
			else
			if((event == XmlPullParser.START_TAG) && ("ParentalRating".equalsIgnoreCase(xmlPullParser.getName())))
			{
				contentFragment.parentalRating = getAttribute(xmlPullParser, "ratingValueName");
			}
			else
			if((event == XmlPullParser.START_TAG) && ("Recordable".equalsIgnoreCase(xmlPullParser.getName())))
			{
				contentFragment.recordable = getAttribute(xmlPullParser, "flag");
			}
			else
			if((event == XmlPullParser.START_TAG) && ("PreviewDataReference".equalsIgnoreCase(xmlPullParser.getName())))
			{
				contentFragment.previewDataIdRef = getAttribute(xmlPullParser, "idRef");
				// usage is -1 when absent.
				contentFragment.previewUsage = getIntAttributeValue(xmlPullParser, "usage");
			}
			else
			if((event == XmlPullParser.END_TAG) && ("Content".equalsIgnoreCase(xmlPullParser.getName())))
			{
				break;
			}
		}
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "parseContentFragment ended");
		}
		return contentFragment;
	}

	/** Parses the Schedule Fragment XML data */
	private static ScheduleFragment parseScheduleFragment(final InputStream inputStream) throws IOException, XmlPullParserException
	{
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "parseScheduleFragment started");
		}
		int event = -1;
		final XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
		final XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
		xmlPullParser.setInput(inputStream, null);
		final ScheduleFragment scheduleFragment = new ScheduleFragment();
		scheduleFragment.fragmentType = "SCHEDULE";
		while(((event = xmlPullParser.next()) != XmlPullParser.END_DOCUMENT))
		{
			if((event == XmlPullParser.START_TAG) && ("Schedule".equalsIgnoreCase(xmlPullParser.getName())))
			{
				// Uses the same non-negative id hash as the content fragment.
				scheduleFragment.idHash = (getAttribute(xmlPullParser, "id").hashCode());
				if(scheduleFragment.idHash < 0)
				{
					scheduleFragment.idHash = scheduleFragment.idHash * -1;
				}
				scheduleFragment.id = getAttribute(xmlPullParser, "id");
				scheduleFragment.version = getIntAttributeValue(xmlPullParser, "version");
				scheduleFragment.defaultSchedule = getAttribute(xmlPullParser, "defaultSchedule");
				scheduleFragment.onDemand = getAttribute(xmlPullParser, "onDemand");
				scheduleFragment.validFrom = getLongAttribute(xmlPullParser, "validFrom");
				scheduleFragment.validTo = getLongAttribute(xmlPullParser, "validTo");
				try
				{
					final String isCachable = getAttribute(xmlPullParser, "isCachable");
					if(isCachable != null)
					{
						if(isCachable.equalsIgnoreCase("no"))
						{
							scheduleFragment.cachable = false;
						}
					}
				}
				catch(Exception exception)
				{
				}
			}
			else
			if((event == XmlPullParser.START_TAG) && ("ServiceReference".equalsIgnoreCase(xmlPullParser.getName())))
			{
				scheduleFragment.serviceIdRef = getAttribute(xmlPullParser, "idRef");
			}
			else
			if((event == XmlPullParser.START_TAG) && ("ContentReference".equalsIgnoreCase(xmlPullParser.getName())))
			{
				scheduleFragment.contentIdRef = getAttribute(xmlPullParser, "idRef");
				// repeatPlayback is kept as the raw attribute string.
				scheduleFragment.repeatPlayback = getAttribute(xmlPullParser, "repeatPlayback");
			}
			else
			if((event == XmlPullParser.END_TAG) && ("Schedule".equalsIgnoreCase(xmlPullParser.getName())))
			{
				break;
			}
		}
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "parseScheduleFragment ended");
		}
		return scheduleFragment;
	}

	/** Parses the Config Fragment XML data */
	private static AccessTypesConfig parseConfigFragment(final InputStream inputStream) throws IOException, XmlPullParserException
	{
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "parseConfigFragment started");
		}
		int event = -1;
		final XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
		final XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
		xmlPullParser.setInput(inputStream, null);
		final AccessTypesConfig configFragment = new AccessTypesConfig();
		// Tagged ACCESSTYPES. Unlike the content and schedule parsers, this one has no early break
		// and reads to the end of the document.
		configFragment.fragmentType = "ACCESSTYPES";
		while(true)
		{
			event = xmlPullParser.next();
			if(event == XmlPullParser.END_DOCUMENT)
			{
				break;
			}
			// "Acc" start tags are skipped explicitly. Like any other unrecognised event, they add
			// nothing.
			if((event == XmlPullParser.START_TAG) && "Acc".equalsIgnoreCase(xmlPullParser.getName()))
			{
				continue;
			}
			if((event == XmlPullParser.START_TAG) && ("Live".equalsIgnoreCase(xmlPullParser.getName())))
			{
				// accessTypes is created on the first Live or vod block, so it stays null when the
				// fragment has neither.
				if(configFragment.accessTypes == null)
				{
					configFragment.accessTypes = new ArrayList();
				}
				// Collects each Access child of Live as an item with mode "live" and its type
				// attribute. The loop stops at Live's end tag, so Access elements outside a Live
				// or vod block are ignored.
				do
				{
					event = xmlPullParser.next();
					if((event == XmlPullParser.START_TAG) && ("Access".equalsIgnoreCase(xmlPullParser.getName())))
					{
						final AccessTypeItem liveAccess = new AccessTypeItem(Objects.requireNonNull(new AccessTypesConfig()));
						liveAccess.mode = "live";
						liveAccess.type = getAttribute(xmlPullParser, "type");
						configFragment.accessTypes.add(liveAccess);
					}
				}
				while((event != XmlPullParser.END_TAG) || (!"Live".equalsIgnoreCase(xmlPullParser.getName())));
			}
			else
			if((event == XmlPullParser.START_TAG) && ("vod".equalsIgnoreCase(xmlPullParser.getName())))
			{
				// Same as the Live block, but with mode "vod". The name is matched
				// case-insensitively, so a VOD element also qualifies.
				if(configFragment.accessTypes == null)
				{
					configFragment.accessTypes = new ArrayList();
				}
				do
				{
					event = xmlPullParser.next();
					if((event == XmlPullParser.START_TAG) && "Access".equalsIgnoreCase(xmlPullParser.getName()))
					{
						final AccessTypeItem liveAccess = new AccessTypeItem(Objects.requireNonNull(new AccessTypesConfig()));
						liveAccess.mode = "vod";
						liveAccess.type = getAttribute(xmlPullParser, "type");
						configFragment.accessTypes.add(liveAccess);
					}
				}
				while((event != XmlPullParser.END_TAG) || !("vod".equalsIgnoreCase(xmlPullParser.getName())));
			}
		}
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "parseConfigFragment ended");
		}
		return configFragment;
	}

	/** Parses the Access Fragment XML data */
	private static AccessFragment parseAccessFragment(final InputStream inputStream) throws IOException, XmlPullParserException
	{
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "parseAccessFragment started");
		}
		int event = -1;
		final XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
		final XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
		xmlPullParser.setInput(inputStream, null);
		final AccessFragment accessFragment = new AccessFragment();
		accessFragment.fragmentType = "ACCESS";
		// accessServer holds the entry opened by the latest UnicastServiceDelivery, so the
		// following AccessServerURL can complete it. circleId accumulates Circle ids across the
		// whole fragment.
		AccessServerEntry accessServer = null;
		String circleId = null;
		while(true)
		{
			event = xmlPullParser.next();
			if(event == XmlPullParser.END_DOCUMENT)
			{
				break;
			}
			if((event == XmlPullParser.START_TAG) && ("Access".equalsIgnoreCase(xmlPullParser.getName())))
			{
				// Same non-negative id hash as the other fragments; version is -1 when missing.
				accessFragment.idHash = getAttribute(xmlPullParser, "id").hashCode();
				if(accessFragment.idHash < 0)
				{
					accessFragment.idHash = accessFragment.idHash * -1;
				}
				accessFragment.id = getAttribute(xmlPullParser, "id");
				accessFragment.version = getIntAttributeValue(xmlPullParser, "version");
				accessFragment.validFrom = getLongAttribute(xmlPullParser, "validFrom");
				accessFragment.validTo = getLongAttribute(xmlPullParser, "validTo");
				try
				{
					final String isCachable = getAttribute(xmlPullParser, "isCachable");
					if(isCachable != null)
					{
						if(isCachable.equalsIgnoreCase("no"))
						{
							accessFragment.cachable = false;
						}
					}
				}
				catch(Exception exception)
				{
				}
			}
			else
			if((event == XmlPullParser.START_TAG) && ("AccessType".equalsIgnoreCase(xmlPullParser.getName())))
			{
				// Created on the first AccessType, so accessServers stays null for an access
				// fragment without one, and the gzip parsers drop such fragments.
				if(accessFragment.accessServers == null)
				{
					accessFragment.accessServers = new ArrayList();
				}
				do
				{
					event = xmlPullParser.next();
					// Each UnicastServiceDelivery opens a new entry and marks the whole fragment
					// as unicast. The type attribute becomes the entry's int type, or -1 if
					// absent.
					if((event == XmlPullParser.START_TAG) && ("UnicastServiceDelivery".equalsIgnoreCase(xmlPullParser.getName())))
					{
						accessServer = new AccessServerEntry(Objects.requireNonNull(new AccessFragment()));
						accessFragment.deliveryType = "unicast";
						accessServer.type = getIntAttributeValue(xmlPullParser, "type");
					}
					else
					if((event == XmlPullParser.START_TAG) && ("AccessServerURL".equalsIgnoreCase(xmlPullParser.getName())))
					{
						// The URL text is passed through EngineUtils.encodeBase64 before it is
						// stored. The entry joins accessServers only here, so a delivery element
						// without a URL is not listed.
						final String serverUrl = xmlPullParser.nextText();
						accessServer.url = com.ellavik.android.engine.utils.EngineUtils.encodeBase64(serverUrl);
						event = xmlPullParser.next();
						accessFragment.accessServers.add(accessServer);
					}
				}
				while((event != XmlPullParser.END_TAG) || !("AccessType".equalsIgnoreCase(xmlPullParser.getName())));
			}
			else
			if((event == XmlPullParser.START_TAG) && ("ServiceReference".equalsIgnoreCase(xmlPullParser.getName())))
			{
				accessFragment.serviceIdRef = getAttribute(xmlPullParser, "idRef");
			}
			else
			if((event == XmlPullParser.START_TAG) && ("ScheduleReference".equalsIgnoreCase(xmlPullParser.getName())))
			{
				accessFragment.scheduleIdRef = getAttribute(xmlPullParser, "idRef");
			}
			else
			if((event == XmlPullParser.START_TAG) && ("BandwidthRequirement".equalsIgnoreCase(xmlPullParser.getName())))
			{
				// Integer.parseInt throws NumberFormatException for empty or non-numeric text.
				// That exception is not caught in this method and ends the fragment's parse in the
				// caller.
				final String bandReq = xmlPullParser.nextText();
				if(bandReq != null)
				{
					accessFragment.bandwidth = Integer.parseInt(bandReq);
				}
			}
			else
			if((event == XmlPullParser.START_TAG) && ("Circle".equalsIgnoreCase(xmlPullParser.getName())))
			{
				// Builds a comma-delimited list with commas on both ends: ids 3 then 7 give ",3,"
				// and then ",3,7,". Because both ends are delimited, any single id can be found as
				// ",id," without also matching 13 or 37.
				if(circleId == null)
				{
					circleId = "," + getAttribute(xmlPullParser, "id") + ",";
				}
				else
				{
					circleId += getAttribute(xmlPullParser, "id") + ",";
				}
				event = xmlPullParser.next();
			}
			else
			if((event == XmlPullParser.END_TAG) && ("PrivateExt".equalsIgnoreCase(xmlPullParser.getName())))
			{
				// Circle ids are copied into the fragment only here, when PrivateExt closes.
				accessFragment.circleIds = circleId;
				accessFragment.scope = null;
			}
			else
			if((event == XmlPullParser.END_TAG) && ("Access".equalsIgnoreCase(xmlPullParser.getName())))
			{
				break;
			}
		}
		// With no Circle elements, circleIds becomes ",0," (all circles). scope is always "ALL" on return,
		// overriding the null set at PrivateExt.
		if((circleId == null) || ((circleId != null) && (circleId.length() == 0)))
		{
			accessFragment.circleIds = ",0,";
		}
		accessFragment.scope = "ALL";
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "parseAccessFragment ended");
		}
		return accessFragment;
	}

	/** Parses the Preview Data Fragment XML data */
	private PreviewDataFragment parsePreviewDataFragment(final InputStream inputStream) throws IOException, XmlPullParserException
	{
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "parsePreviewDataFragment started");
		}
		int event = -1;
		final XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
		final XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
		xmlPullParser.setInput(inputStream, null);
		final PreviewDataFragment previewDataFragment = new PreviewDataFragment();
		// Tagged PREVIEW_DATA before reading, like the other fragment parsers.
		previewDataFragment.fragmentType = "PREVIEW_DATA";
		while(true)
		{
			event = xmlPullParser.next();
			if(event == XmlPullParser.END_DOCUMENT)
			{
				break;
			}
			if(event == XmlPullParser.START_TAG)
			{
				if("PreviewData".equalsIgnoreCase(xmlPullParser.getName()))
				{
					// Same non-negative id hash as the other fragments.
					previewDataFragment.idHash = getAttribute(xmlPullParser, "id").hashCode();
					if(previewDataFragment.idHash < 0)
					{
						previewDataFragment.idHash = previewDataFragment.idHash * -1;
					}
					previewDataFragment.id = getAttribute(xmlPullParser, "id");
					// A movie's picture names the global id of its service (MovieListAdapter matches on it).
					previewDataFragment.serviceGlobalId = getAttribute(xmlPullParser, "globalServiceID");
					// version is kept as a string here, whereas the content, schedule and access
					// fragments parse it to an int.
					previewDataFragment.version = getAttribute(xmlPullParser, "version");
					previewDataFragment.validFrom = getLongAttribute(xmlPullParser, "validFrom");
					previewDataFragment.validTo = getLongAttribute(xmlPullParser, "validTo");
					try
					{
						final String isCachable = getAttribute(xmlPullParser, "isCachable");
						if(isCachable != null)
						{
							if(isCachable.equalsIgnoreCase("no"))
							{
								previewDataFragment.cachable = false;
							}
						}
					}
					catch(Exception exception)
					{
					}
				}
				else
				if("Picture".equalsIgnoreCase(xmlPullParser.getName()))
				{
					// event holds START_TAG on entry, so the loop body runs at least once and then
					// reads until the Picture end tag.
					while((event != XmlPullParser.END_TAG) || (!"Picture".equalsIgnoreCase(xmlPullParser.getName())))
					{
						event = xmlPullParser.next();
						// getName() returns null for text events, and equalsIgnoreCase(null) is
						// false, so only element events reach these branches.
						if("PictureURI".equalsIgnoreCase(xmlPullParser.getName()))
						{
							previewDataFragment.pictureUri = xmlPullParser.nextText();
							if(previewDataFragment.pictureUri != null)
							{
								// The picture's local file name is the non-negative hashCode of
								// its URI, so a URI hashing to -42 maps to the file "42" in the
								// files directory. A copy stored under that name is removed when
								// the URI is read.
								int PictureDataId = previewDataFragment.pictureUri.hashCode();
								if(PictureDataId < 0)
								{
									PictureDataId = PictureDataId * -1;
								}
								final File f = new File(context.getFilesDir() + "/" + PictureDataId);
								if(f.exists())
								{
									f.delete();
								}
							}
						}
						else
						if("PictureData".equalsIgnoreCase(xmlPullParser.getName()))
						{
						}
						else
						if("MIMEType".equalsIgnoreCase(xmlPullParser.getName()))
						{
							// The MIME type is kept as text, and stays null without the element.
							previewDataFragment.mimeType = xmlPullParser.nextText();
						}
					}
				}
			}
			else
			if((event == XmlPullParser.END_TAG) && ("PictureData".equalsIgnoreCase(xmlPullParser.getName())))
			{
				// Besides the end of the document, the outer loop also stops at a PictureData end
				// tag seen outside a Picture element.
				break;
			}
		}
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "parsePreviewDataFragment ended");
		}
		return previewDataFragment;
	}

	/** Parses the Purchase Item Fragment XML data */
	private static PurchaseItemFragment parsePurchaseItemFragment(final InputStream inputStream) throws IOException, XmlPullParserException
	{
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "parsePurchaseItemFragment started");
		}
		int event = -1;
		final XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
		final XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
		xmlPullParser.setInput(inputStream, null);
		final PurchaseItemFragment purchaseItem = new PurchaseItemFragment();
		purchaseItem.fragmentType = "PURCHASE_ITEM";
		// Both strings start empty, so the first value is added without a leading comma.
		String tempTypeName = new String();
		String tempServiceName = new String();
		while(true)
		{
			event = xmlPullParser.next();
			if(event == XmlPullParser.END_DOCUMENT)
			{
				break;
			}
			if((event == XmlPullParser.START_TAG) && ("PurchaseItem".equalsIgnoreCase(xmlPullParser.getName())))
			{
				// Same non-negative id hash as the other fragments. weight is -1 when missing, and
				// isCombo and previewURL are kept as raw strings.
				purchaseItem.idHash = (getAttribute(xmlPullParser, "id").hashCode());
				if(purchaseItem.idHash < 0)
				{
					purchaseItem.idHash = purchaseItem.idHash * -1;
				}
				purchaseItem.itemId = getAttribute(xmlPullParser, "id");
				purchaseItem.version = getAttribute(xmlPullParser, "version");
				purchaseItem.globalPurchaseItemId = getAttribute(xmlPullParser, "globalPurchaseItemID");
				purchaseItem.validFrom = getLongAttribute(xmlPullParser, "validFrom");
				purchaseItem.validTo = getLongAttribute(xmlPullParser, "validTo");
				purchaseItem.weight = getIntAttributeValue(xmlPullParser, "weight");
				purchaseItem.combo = getAttribute(xmlPullParser, "isCombo");
				purchaseItem.previewUrl = getAttribute(xmlPullParser, "previewURL");
				try
				{
					final String isCachable = getAttribute(xmlPullParser, "isCachable");
					if(isCachable != null)
					{
						if(isCachable.equalsIgnoreCase("no"))
						{
							purchaseItem.cachable = false;
						}
					}
				}
				catch(Exception exception)
				{
				}
				// A missing closed attribute becomes the string "false", so closed is set whenever
				// a PurchaseItem start tag is read.
				String closed = getAttribute(xmlPullParser, "closed");
				if(closed == null)
				{
					closed = "false";
				}
				purchaseItem.closed = closed;
			}
			else
			if((event == XmlPullParser.START_TAG) && ("ServiceReference".equalsIgnoreCase(xmlPullParser.getName())))
			{
				// After adding an idRef the parser advances one event, and the loop repeats only
				// while that event is another ServiceReference start tag. An empty
				// ServiceReference element reports its end tag next, so each reference is normally
				// collected on its own pass of the outer loop. References are kept in order,
				// duplicates included.
				while((event == XmlPullParser.START_TAG) && ("ServiceReference".equalsIgnoreCase(xmlPullParser.getName())))
				{
					if(purchaseItem.serviceIds == null)
					{
						purchaseItem.serviceIds = new ArrayList();
					}
					purchaseItem.serviceIds.add(getAttribute(xmlPullParser, "idRef"));
					event = xmlPullParser.next();
				}
			}
			else
			if((event == XmlPullParser.START_TAG) && ("ServiceType".equalsIgnoreCase(xmlPullParser.getName())))
			{
				// Joins the type and name attributes of ServiceType elements with commas: types
				// "1" and "2" named A and B give "1,2" and "A,B". Both joins continue across the
				// whole fragment.
				while((event == XmlPullParser.START_TAG))
				{
					if(!"ServiceType".equalsIgnoreCase(xmlPullParser.getName()))
					{
						break;
					}
					if((tempTypeName != null) && (tempTypeName.length() > 0))
					{
						tempTypeName += ",";
					}
					tempTypeName += getAttribute(xmlPullParser, "type");
					if((tempServiceName != null) && (tempServiceName.length() > 0))
					{
						tempServiceName += ",";
					}
					tempServiceName += getAttribute(xmlPullParser, "name");
					event = xmlPullParser.next();
				}
			}
			else
			if((event == XmlPullParser.END_TAG) && ("ServiceTypes".equalsIgnoreCase(xmlPullParser.getName())))
			{
				// The joined strings are written only when ServiceTypes closes; without that
				// element the fields stay unset.
				purchaseItem.serviceTypes = tempTypeName;
				purchaseItem.serviceTypeNames = tempServiceName;
			}
			else
			if((event == XmlPullParser.START_TAG) && ("Name".equalsIgnoreCase(xmlPullParser.getName())))
			{
				purchaseItem.itemName = xmlPullParser.nextText();
			}
			else
			if((event == XmlPullParser.START_TAG) && ("Description".equalsIgnoreCase(xmlPullParser.getName())))
			{
				purchaseItem.description = xmlPullParser.nextText();
			}
			else
			if((event == XmlPullParser.START_TAG) && ("Network".equalsIgnoreCase(xmlPullParser.getName())))
			{
				// Network text must be an integer; non-numeric text throws NumberFormatException
				// to the caller.
				purchaseItem.network = Integer.parseInt(xmlPullParser.nextText());
			}
			else
			if((event == XmlPullParser.END_TAG) && ("PurchaseItem".equalsIgnoreCase(xmlPullParser.getName())))
			{
				break;
			}
		}
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "parsePurchaseItemFragment ended");
		}
		return purchaseItem;
	}

	/** Parses the Recommendation XML data */
	private RecommendationResult parseRecommendationFragment(final InputStream inputStream)
	{
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "parseRecommendationFragment started");
		}
		final SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		saxParserFactory.setNamespaceAware(true);
		final RecommendationResult catalogHome = new RecommendationResult();
		catalogHome.fragmentType = "Recommendation";
		// Recommendation results are marked not cachable before CatalogParser fills them.
		catalogHome.cachable = false;
		try
		{
			final SAXParser saxParser = saxParserFactory.newSAXParser();
			final XMLReader xmlReader = saxParser.getXMLReader();
			// CatalogParser gets this parser and the result. Errors are logged, and the partly
			// filled result is still returned.
			xmlReader.setContentHandler(new CatalogParser(this, catalogHome));
			final InputSource inputSource = new InputSource(inputStream);
			xmlReader.parse(inputSource);
		}
		catch(ParserConfigurationException parserConfigurationException)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.e("AptvParserImpl", "parseRecommendationFragment ended ParserConfigurationException " + parserConfigurationException.getMessage());
			}
			parserConfigurationException.printStackTrace();
		}
		catch(SAXException saxException)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.e("AptvParserImpl", "parseRecommendationFragment ended SAXException " + saxException.getMessage());
			}
			saxException.printStackTrace();
		}
		catch(IOException ioException)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.e("AptvParserImpl", "parseRecommendationFragment ended IOException " + ioException.getMessage());
			}
			ioException.printStackTrace();
		}
		return catalogHome;
	}

	/** Parses the Purchase Data Fragment XML data */
	private static PurchaseDataFragment parsePurchaseDataFragment(final InputStream inputStream) throws IOException, XmlPullParserException
	{
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "parsePurchaseDataFragment started");
		}
		int event = -1;
		final XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
		final XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
		xmlPullParser.setInput(inputStream, null);
		final PurchaseDataFragment purchaseData = new PurchaseDataFragment();
		purchaseData.fragmentType = "PURCHASE_DATA";
		while(true)
		{
			event = xmlPullParser.next();
			if(event == XmlPullParser.END_DOCUMENT)
			{
				break;
			}
			if((event == XmlPullParser.START_TAG) && ("PurchaseData".equalsIgnoreCase(xmlPullParser.getName())))
			{
				// Same non-negative id hash as the other fragments.
				purchaseData.idHash = (getAttribute(xmlPullParser, "id").hashCode());
				if(purchaseData.idHash < 0)
				{
					purchaseData.idHash = purchaseData.idHash * -1;
				}
				purchaseData.id = getAttribute(xmlPullParser, "id");
				purchaseData.version = getAttribute(xmlPullParser, "version");
				purchaseData.validFrom = getLongAttribute(xmlPullParser, "validFrom");
				purchaseData.validTo = getLongAttribute(xmlPullParser, "validTo");
			}
			else
			if((event == XmlPullParser.START_TAG) && ("Description".equalsIgnoreCase(xmlPullParser.getName())))
			{
				purchaseData.description = xmlPullParser.nextText();
			}
			else
			if((event == XmlPullParser.START_TAG) && ("PriceInfo".equalsIgnoreCase(xmlPullParser.getName())))
			{
				// subscriptionType comes from the PriceInfo start tag. The inner loop then reads
				// MonetaryPrice and SubscriptionPeriod until PriceInfo closes.
				purchaseData.subscriptionType = getIntAttributeValue(xmlPullParser, "subscriptionType");
				do
				{
					event = xmlPullParser.next();
					if((event == XmlPullParser.START_TAG) && ("MonetaryPrice".equalsIgnoreCase(xmlPullParser.getName())))
					{
						purchaseData.currency = getAttribute(xmlPullParser, "currency");
						// The price text goes through Float.parseFloat, so "4.99" gives 4.99f, and
						// a non-numeric price throws to the caller.
						purchaseData.price = Float.parseFloat(xmlPullParser.nextText());
					}
					else
					if((event == XmlPullParser.START_TAG) && ("SubscriptionPeriod".equalsIgnoreCase(xmlPullParser.getName())))
					{
						purchaseData.subscriptionPeriod = xmlPullParser.nextText();
					}
				}
				while((event != XmlPullParser.END_TAG) || !("PriceInfo".equalsIgnoreCase(xmlPullParser.getName())));
			}
			else
			if((event == XmlPullParser.START_TAG) && ("PurchaseItemReference".equalsIgnoreCase(xmlPullParser.getName())))
			{
				purchaseData.purchaseItemIdRef = getAttribute(xmlPullParser, "idRef");
			}
			else
			if((event == XmlPullParser.START_TAG) && ("TermsOfUse".equalsIgnoreCase(xmlPullParser.getName())))
			{
				// The TermsOfUse type and id become ints, -1 when missing, while
				// userConsentRequired stays a string.
				purchaseData.termsOfUseType = getIntAttributeValue(xmlPullParser, "type");
				purchaseData.termsOfUseId = getIntAttributeValue(xmlPullParser, "id");
				purchaseData.userConsentRequired = getAttribute(xmlPullParser, "userConsentRequired");
			}
			else
			if((event == XmlPullParser.START_TAG) && ("Country".equalsIgnoreCase(xmlPullParser.getName())))
			{
				// Country text must be an integer: "91" gives 91.
				purchaseData.country = Integer.parseInt(xmlPullParser.nextText());
			}
			else
			if((event == XmlPullParser.START_TAG) && ("Language".equalsIgnoreCase(xmlPullParser.getName())))
			{
				purchaseData.language = xmlPullParser.nextText();
			}
			else
			if((event == XmlPullParser.START_TAG) && ("TermsOfUseText".equalsIgnoreCase(xmlPullParser.getName())))
			{
				purchaseData.termsOfUseText = xmlPullParser.nextText();
			}
			else
			if((event == XmlPullParser.END_TAG) && ("PurchaseData".equalsIgnoreCase(xmlPullParser.getName())))
			{
				break;
			}
		}
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "parsePurchaseDataFragment ended");
		}
		return purchaseData;
	}

	/** Parses the Service Count Result XML data */
	private void parseContentCount(final InputStream inputStream)
	{
		final SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		saxParserFactory.setNamespaceAware(true);
		// The counts go into this local map through ServiceCountParser, which also receives this
		// parser; the method itself returns nothing.
		final HashMap counterMap = new HashMap();
		try
		{
			final SAXParser saxParser = saxParserFactory.newSAXParser();
			final XMLReader xmlReader = saxParser.getXMLReader();
			xmlReader.setContentHandler(new ServiceCountParser(this, counterMap));
			final InputSource inputSource = new InputSource(inputStream);
			xmlReader.parse(inputSource);
		}
		catch(ParserConfigurationException parserConfigurationException)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.e("AptvParserImpl", "ParseContentCount ended ParserConfigurationException " + parserConfigurationException.getMessage());
			}
			parserConfigurationException.printStackTrace();
		}
		catch(SAXException saxException)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.e("AptvParserImpl", "ParseContentCount ended SAXException " + saxException.getMessage());
			}
			saxException.printStackTrace();
		}
		catch(IOException ioException)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.e("AptvParserImpl", "ParseContentCount ended IOException " + ioException.getMessage());
			}
			ioException.printStackTrace();
		}
	}

	/** Parses the Movie Genre list from the input stream */
	private List parseMovieGenres(final InputStream inputStream)
	{
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "StartMovieGenreParsing started");
		}
		final SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		saxParserFactory.setNamespaceAware(true);
		SAXParser saxParser = null;
		// Returned even after a logged error, so callers get a possibly partial list, never null.
		final List movieGenres = new ArrayList();
		try
		{
			saxParser = saxParserFactory.newSAXParser();
			final XMLReader xmlReader = saxParser.getXMLReader();
			xmlReader.setContentHandler(new GenreParser(this, movieGenres));
			final InputSource inputSource = new InputSource(inputStream);
			xmlReader.parse(inputSource);
		}
		catch(ParserConfigurationException parserConfigurationException)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.e("AptvParserImpl", "StartMovieGenreParsing ended ParserConfigurationException " + parserConfigurationException.getMessage());
			}
			parserConfigurationException.printStackTrace();
		}
		catch(SAXException saxException)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.e("AptvParserImpl", "StartMovieGenreParsing ended SAXException " + saxException.getMessage());
			}
			saxException.printStackTrace();
		}
		catch(IOException ioException)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.e("AptvParserImpl", "StartMovieGenreParsing ended IOException " + ioException.getMessage());
			}
			ioException.printStackTrace();
		}
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "StartMovieGenreParsing ended");
		}
		return movieGenres;
	}

	/** Parses the Genre Order list from the input stream */
	private void parseGenreOrder(final InputStream inputStream)
	{
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "GenreOrderParser started");
		}
		// Two local lists are handed to GenreHandler together with this parser. The method returns
		// nothing, so its effect is whatever the handler does with them.
		final List toProviders = new ArrayList();
		final List frmProviders = new ArrayList();
		final SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		saxParserFactory.setNamespaceAware(true);
		SAXParser saxParser = null;
		try
		{
			saxParser = saxParserFactory.newSAXParser();
			final XMLReader xmlReader = saxParser.getXMLReader();
			xmlReader.setContentHandler(new GenreHandler(this, toProviders, frmProviders));
			final InputSource inputSource = new InputSource(inputStream);
			xmlReader.parse(inputSource);
		}
		catch(ParserConfigurationException parserConfigurationException)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.e("AptvParserImpl", "GenreOrderParser ended ParserConfigurationException " + parserConfigurationException.getMessage());
			}
			parserConfigurationException.printStackTrace();
		}
		catch(SAXException saxException)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.e("AptvParserImpl", "GenreOrderParser ended SAXException " + saxException.getMessage());
			}
			saxException.printStackTrace();
		}
		catch(IOException ioException)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.e("AptvParserImpl", "GenreOrderParser ended IOException " + ioException.getMessage());
			}
			ioException.printStackTrace();
		}
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "GenreOrderParser ended");
		}
	}

	/**
	 * Unzips the fragment data into a dump file and parses the fragments on the calling thread
	 */
	public final List parseGzipFragments(final InputStream inputStream)
	{
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "StartGZParsing  with out listener started");
		}
		// Without a context there is nowhere to write the dump file, so null is returned before
		// any state changes.
		if(context == null || inputStream == null)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.d("AptvParserImpl", "StartGZParsing with out listener ended context  or inputstream are not valid");
			}
			return null;
		}
		// parsing and active are set before any I/O, and fragments is cleared so the result holds
		// only this run's fragments.
		parsing = true;
		fragments.clear();
		active = true;
		// Refreshes supportsModernAndroid from the device release on every run.
		checkAndroidVersion();
		try
		{
			final byte[] buffer = new byte[20 * 1024];
			File file = null;
			// Any earlier dump file is removed before the new data is written under the same name.
			String datafilePath = context.getFilesDir() + "/dump";
			file = new File(datafilePath);
			if(file.exists())
			{
				file.delete();
			}
			FileOutputStream fos = null;
			fos = new FileOutputStream(file);
			// Inflates the gzip stream through a 20 KiB buffer. The whole decompressed payload is
			// written to disk before any parsing starts.
			final GZIPInputStream gin = new GZIPInputStream(inputStream, 20 * 1024);
			boolean finished = false;
			while(!finished)
			{
				int offset = 0;
				// A single read does not reliably fill the buffer, so keep reading until it is full or the stream ends
				int read = 0;
				while((read = gin.read(buffer, offset, buffer.length - offset)) != -1 && offset < buffer.length)
				{
					offset += read;
				}
				// read is -1 only when the stream ended during this pass, so that pass's partial
				// buffer is written and the loop ends. A pass that filled all 20480 bytes writes
				// them and goes round again.
				if(read == -1)
				{
					finished = true;
				}
				fos.write(buffer, 0, offset);
			}
			gin.close();
			fos.close();
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.d("AptvParserImpl", "StartGZParsing with out listener file path= " + context.getFilesDir() + "/dump");
			}
			final File datafile = new File(context.getFilesDir() + "/dump");
			final FileInputStream fileInputStream = new FileInputStream(datafile);
			// File header: four bytes and then two bytes are read and discarded, followed by a
			// three-byte big-endian fragment count, so the offset table starts at byte 9.
			readBigEndianInt(4, fileInputStream);
			readBigEndianInt(2, fileInputStream);
			final int fragmentsArrayCount = readBigEndianInt(3, fileInputStream);// total fragment array size
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.d("AptvParserImpl", "StartGZParsing with out listener  total number of fragments= " + fragmentsArrayCount);
			}
			final long fileSize = datafile.length();
			// Each table entry takes 12 bytes, so a count whose table could not fit in the file is
			// rejected: a 100-byte file allows at most 8 entries, since 9 × 12 = 108. A rejected
			// count closes the stream, and the outer catch returns null.
			if(fragmentsArrayCount < 0 || (long) fragmentsArrayCount * 12L > fileSize)
			{
				fileInputStream.close();
				throw new IOException("Invalid fragment count " + fragmentsArrayCount);
			}
			final long[] fragmentDataOffsets = new long[fragmentsArrayCount];
			final int[] fragmentDataTypes = new int[fragmentsArrayCount];
			/**
			 * Read the fragments offset from the master fragment
			 */
			for(int index = 0; index < fragmentsArrayCount; index++)
			{
				// Of each 12-byte entry only the third 4-byte value, the fragment's offset in the
				// file, is kept.
				readBigEndianInt(4, fileInputStream);
				readBigEndianInt(4, fileInputStream);
				fragmentDataOffsets[index] = readBigEndianInt(4, fileInputStream);
			}
			// Fragment bodies are read one after another right after the table, and the offsets
			// are used only to size each body. The layout must therefore place each fragment
			// directly after the previous one.
			long dataLength = 0L;
			/**
			 * Parse the array of fragments one by one in its index order
			 */
			for(int index = 0; index < fragmentsArrayCount; index++)
			{
				// Checked before each fragment. On cancellation the fragments gathered so far are
				// discarded and null is returned.
				if(!active)
				{
					fragments.clear();
					fileInputStream.close();
					parsing = false;
					return null;
				}
				// Each fragment starts with a two-byte header: one byte that is skipped, then the
				// type code used by the switch below.
				readBigEndianInt(1, fileInputStream);
				fragmentDataTypes[index] = readBigEndianInt(1, fileInputStream);
				if(index != fragmentsArrayCount - 1)
				{
					// Body length is the gap to the next offset minus the two header bytes, so
					// offsets 100 and 160 give 58 bytes. The last fragment runs to the end of the
					// file: with a 400-byte file and offset 160 it gets 238 bytes.
					dataLength = (fragmentDataOffsets[index + 1] - fragmentDataOffsets[index]) - 2L;// removing the fragment header
				}
				else
				{
					dataLength = (fileSize - fragmentDataOffsets[index]) - 2L;// removing the fragment header
				}
				// A negative length, or one larger than the whole file, is rejected before the
				// array is allocated, and the whole parse ends with null.
				if(dataLength < 0L || dataLength > fileSize)
				{
					fileInputStream.close();
					throw new IOException("Invalid fragment length " + dataLength);
				}
				final byte[] data = new byte[(int) dataLength];
				fileInputStream.read(data);
				final InputStream xmlInputStream = new ByteArrayInputStream(data);
				try
				{
					if(AppConfig.getInstance().debugEnabled)
					{
						Log.d("AptvParserImpl", "StartGZParsing with out listener fragmentType =" + fragmentDataTypes[index] + "fragment= " + new String(data));
					}
					// Type codes 1 to 6, 8 and 20 to 26 are handled; any other code is skipped,
					// its bytes already read. Codes 21, 24, 25 and 26 add nothing to fragments and
					// act only through side effects.
					switch(fragmentDataTypes[index])
					{
						case 1:// service fragment
							fragments.add(parseServiceFragment(xmlInputStream));
							break;
						case 2:// content fragment
							fragments.add(parseContentFragment(xmlInputStream));
							break;
						case 3:// schedule fragment
							fragments.add(parseScheduleFragment(xmlInputStream));
							break;
						case 4://access fragment
							// Access fragments without any server entry are dropped. For the rest,
							// accessType and accessServerUrl end up holding the last entry's
							// values. accessServerMap is put by type, so a later entry with the
							// same type replaces an earlier one.
							final AccessFragment accessFragment = parseAccessFragment(xmlInputStream);
							if(accessFragment.accessServers != null)
							{
								for(int indexJ = 0; indexJ < accessFragment.accessServers.size(); indexJ++)
								{
									accessFragment.accessType = ((AccessServerEntry) accessFragment.accessServers.get(indexJ)).type;
									accessFragment.accessServerUrl = ((AccessServerEntry) accessFragment.accessServers.get(indexJ)).url;
									accessFragment.accessServerMap.put(((AccessServerEntry) accessFragment.accessServers.get(indexJ)).type, ((AccessServerEntry) accessFragment.accessServers.get(indexJ)).url);
								}
								fragments.add(accessFragment);
							}
							break;
						case 5: // purchase item
							fragments.add(parsePurchaseItemFragment(xmlInputStream));
							break;
						case 6:// purchase data fragment
							fragments.add(parsePurchaseDataFragment(xmlInputStream));
							break;
						case 8:// preview data fragment
							fragments.add(parsePreviewDataFragment(xmlInputStream));
							break;
						case 20:// recommendation
							fragments.add(parseRecommendationFragment(xmlInputStream));
							break;
						case 21:// genre order list fragment
							// The genre order result stays with GenreHandler; nothing is added to
							// fragments.
							parseGenreOrder(xmlInputStream);
							break;
						case 22:// movie genre list fragment
							final MovieGenreData movieGenreOrderData = new MovieGenreData();
							movieGenreOrderData.fragmentType = "MovieGenreData";
							movieGenreOrderData.genres = parseMovieGenres(xmlInputStream);
							// The movie genre wrapper is marked not cachable, and its genres list
							// is the one parseMovieGenres returns.
							movieGenreOrderData.cachable = false;
							fragments.add(movieGenreOrderData);
							if(AppConfig.getInstance().debugEnabled)
							{
								Log.e("AptvParserImpl", "AptvMovieGenreOrderData " + movieGenreOrderData.genres.size());
							}
							break;
						case 23: // account info
							fragments.add(parseAccountEnquiry(xmlInputStream));
							break;
						case 24: // service count list
							parseContentCount(xmlInputStream);
							break;
						case 25: // device capabilities
							// Only the config lists are copied into AppConfig here;
							// parseGzipFragmentsChecked is the method that also parses the
							// embedded playVideo fragments.
							final DeviceCapabilities deviceCapabilities = parseDeviceCapabilities(xmlInputStream);
							AppConfig.getInstance().orderConfigs = deviceCapabilities.getOrderConfigs();
							AppConfig.getInstance().snapshotConfigs = deviceCapabilities.getSnapConfigs();
							AppConfig.getInstance().adConfigs = deviceCapabilities.getAdConfigs();
							AppConfig.getInstance().akamaiConfigs = deviceCapabilities.getAkamaiConfigs();
							break;
						case 26: // Access Type fragment
							final AccessTypesConfig configFragment = parseConfigFragment(xmlInputStream);
							if(configFragment.accessTypes != null)
							{
								for(final AccessTypeItem item : (List<AccessTypeItem>) configFragment.accessTypes)
								{
									// For the first item of each mode not yet in accessTypeMap,
									// every type of that mode in this fragment is collected in
									// order. A mode already present, whether from this fragment or
									// an earlier one, is left unchanged. With live types A and B
									// and vod type C, the map gains live → [A, B] and vod → [C].
									if(AppConfig.getInstance().accessTypeMap.get(item.mode) == null)
									{
										final List tempList = new ArrayList();
										for(final AccessTypeItem serItem : (List<AccessTypeItem>) configFragment.accessTypes)
										{
											if(item.mode == serItem.mode)
											{
												tempList.add(serItem.type);
											}
										}
										AppConfig.getInstance().accessTypeMap.put(item.mode, tempList);
									}
								}
							}
							break;
					}
				}
				catch(XmlPullParserException exception)
				{
					if(AppConfig.getInstance().debugEnabled)
					{
						Log.e("AptvParserImpl", "StartGZParsing with out listener parsing XmlPullParserException exception " + exception.getMessage());
					}
					exception.printStackTrace();
				}
				catch(IOException e)
				{
					if(AppConfig.getInstance().debugEnabled)
					{
						Log.e("AptvParserImpl", "StartGZParsing with out listener parsing IOException exception " + e.getMessage());
					}
					e.printStackTrace();
				}
				catch(Exception e)
				{
					if(AppConfig.getInstance().debugEnabled)
					{
						Log.e("AptvParserImpl", "StartGZParsing with out listener Exception exception " + e.getMessage());
					}
					e.printStackTrace();
				}
				// A fragment that fails to parse is only logged. Its bytes have already been
				// consumed, so the next iteration still starts at the following fragment header.
				xmlInputStream.close();
			}
			fileInputStream.close();
			// Returns the fragments field itself.
			return fragments;
		}
		catch(FileNotFoundException exception)
		{
			// FileNotFoundException is caught ahead of IOException, its superclass. Both clear
			// parsing and return null, as do the count and length checks above, which throw
			// IOException.
			parsing = false;
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.e("AptvParserImpl", "StartGZParsing with out listener  FileNotFoundException exception " + exception.getMessage());
			}
			exception.printStackTrace();
			return null;
		}
		catch(IOException e)
		{
			parsing = false;
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.e("AptvParserImpl", "StartGZParsing with out listener IOException exception " + e.getMessage());
			}
			e.printStackTrace();
			return null;
		}
	}

	/** De-registers the registered callbacks from the engine */
	public final void stopParsing()
	{
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "DeRegisterCallBacks started");
		}
		// Only clears the flag. A gzip parse in progress finishes its current fragment, then sees
		// the flag and returns null. A parse started afterwards sets the flag true again.
		active = false;
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "DeRegisterCallBacks ended");
		}
	}

	/**
	 * Parses the fragment data in a separate thread and reports to the callback
	 */
	public final void startParsing(final InputStream inputStream, final ParseCallback parseCallback)
	{
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "StartGZParsing started");
		}
		if(context == null || inputStream == null)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.d("AptvParserImpl", "StartGZParsing ended context or listener or inputstream are not valid");
			}
		}
		else
		{
			// parsing is set before the thread starts, so it already reads true when this method
			// returns. XmlParseThread receives the stream and parseCallback; with a null context
			// or stream, no thread is started.
			parsing = true;
			new XmlParseThread(this, inputStream, parseCallback).start();
		}
	}

	/** Parses the notification data in a separate thread and reports to the callback */
	public final void startNotificationParsing(final InputStream inputStream, final NotificationCallback notificationCallback)
	{
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "startNotificationParsing with callback started");
		}
		if(context == null)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.d("AptvParserImpl", "startNotificationParsing ended context or listener or inputstream are not valid");
			}
		}
		else
		{
			// Only the context is checked here, so a null stream is still handed to
			// XmlResultThread; active is set true before the thread starts.
			active = true;
			new XmlResultThread(this, inputStream, notificationCallback).start();
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.d("AptvParserImpl", "startNotificationParsing with callback ended");
			}
		}
	}

	/** Unzips the fragment data into a dump file and parses the fragments on the calling thread, including the play video fragments */
	public final List parseGzipFragmentsChecked(final InputStream inputStream)
	{
		// Same pipeline as parseGzipFragments, with three differences. Each fragment's size is
		// logged. Type 23 account fragments have no case and are skipped. Type 25 device
		// capabilities also runs parseFragmentMaps on the fragments embedded in its playVideo
		// element.
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "StartGZParsing  with out listener started");
		}
		if(context == null || inputStream == null)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.d("AptvParserImpl", "StartGZParsing with out listener ended context  or inputstream are not valid");
			}
			return null;
		}
		parsing = true;
		fragments.clear();
		active = true;
		checkAndroidVersion();
		try
		{
			final byte[] buffer = new byte[20 * 1024];
			File file = null;
			String datafilePath = context.getFilesDir() + "/dump";
			file = new File(datafilePath);
			if(file.exists())
			{
				file.delete();
			}
			FileOutputStream fos = null;
			fos = new FileOutputStream(file);
			final GZIPInputStream gin = new GZIPInputStream(inputStream, 20 * 1024);
			boolean finished = false;
			while(!finished)
			{
				int offset = 0;
				// A single read does not reliably fill the buffer, so keep reading until it is full or the stream ends
				int read = 0;
				while((read = gin.read(buffer, offset, buffer.length - offset)) != -1 && offset < buffer.length)
				{
					offset += read;
				}
				if(read == -1)
				{
					finished = true;
				}
				fos.write(buffer, 0, offset);
			}
			gin.close();
			fos.close();
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.d("AptvParserImpl", "StartGZParsing with out listener file path= " + context.getFilesDir() + "/dump");
			}
			final File datafile = new File(context.getFilesDir() + "/dump");
			final FileInputStream fileInputStream = new FileInputStream(datafile);
			readBigEndianInt(4, fileInputStream);
			readBigEndianInt(2, fileInputStream);
			final int fragmentsArrayCount = readBigEndianInt(3, fileInputStream);// total fragment array size
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.d("AptvParserImpl", "StartGZParsing with out listener  total number of fragments= " + fragmentsArrayCount);
			}
			final long fileSize = datafile.length();
			// Same 12-bytes-per-entry bound on the count as in parseGzipFragments.
			if(fragmentsArrayCount < 0 || (long) fragmentsArrayCount * 12L > fileSize)
			{
				fileInputStream.close();
				throw new IOException("Invalid fragment count " + fragmentsArrayCount);
			}
			final long[] fragmentDataOffsets = new long[fragmentsArrayCount];
			final int[] fragmentDataTypes = new int[fragmentsArrayCount];
			/**
			 * Read the fragments offset from the master fragment
			 */
			for(int index = 0; index < fragmentsArrayCount; index++)
			{
				readBigEndianInt(4, fileInputStream);
				readBigEndianInt(4, fileInputStream);
				fragmentDataOffsets[index] = readBigEndianInt(4, fileInputStream);
			}
			long dataLength = 0L;
			/**
			 * Parse the array of fragments one by one in its index order
			 */
			for(int index = 0; index < fragmentsArrayCount; index++)
			{
				if(!active)
				{
					fragments.clear();
					fileInputStream.close();
					parsing = false;
					return null;
				}
				readBigEndianInt(1, fileInputStream);
				fragmentDataTypes[index] = readBigEndianInt(1, fileInputStream);
				if(index != fragmentsArrayCount - 1)
				{
					dataLength = (fragmentDataOffsets[index + 1] - fragmentDataOffsets[index]) - 2L;// removing the fragment header
				}
				else
				{
					dataLength = (fileSize - fragmentDataOffsets[index]) - 2L;// removing the fragment header
				}
				// Logged before the length check, so a rejected length still appears in the debug
				// log.
				if(AppConfig.getInstance().debugEnabled)
				{
					Log.d("AptvParserImpl", "StartGZParsing with out listener fragmentType =" + fragmentDataTypes[index] + "fragment no:" + index + "   value= " + dataLength);
				}
				if(dataLength < 0L || dataLength > fileSize)
				{
					fileInputStream.close();
					throw new IOException("Invalid fragment length " + dataLength);
				}
				final byte[] data = new byte[(int) dataLength];
				fileInputStream.read(data);
				final InputStream xmlInputStream = new ByteArrayInputStream(data);
				try
				{
					if(AppConfig.getInstance().debugEnabled)
					{
						Log.d("AptvParserImpl", "StartGZParsing with out listener fragmentType =" + fragmentDataTypes[index] + "fragment= " + new String(data));
					}
					switch(fragmentDataTypes[index])
					{
						case 1:// service fragment
							fragments.add(parseServiceFragment(xmlInputStream));
							break;
						case 2:// content fragment
							fragments.add(parseContentFragment(xmlInputStream));
							break;
						case 3:// schedule fragment
							fragments.add(parseScheduleFragment(xmlInputStream));
							break;
						case 4:// access fragment
							final AccessFragment accessFragment = parseAccessFragment(xmlInputStream);
							if(accessFragment.accessServers != null)
							{
								for(int j = 0; j < accessFragment.accessServers.size(); j++)
								{
									accessFragment.accessType = ((AccessServerEntry) accessFragment.accessServers.get(j)).type;
									accessFragment.accessServerUrl = ((AccessServerEntry) accessFragment.accessServers.get(j)).url;
									accessFragment.accessServerMap.put(((AccessServerEntry) accessFragment.accessServers.get(j)).type, ((AccessServerEntry) accessFragment.accessServers.get(j)).url);
								}
								fragments.add(accessFragment);
							}
							break;
						case 5: // purchase item
							fragments.add(parsePurchaseItemFragment(xmlInputStream));
							break;
						case 6:// purchase data fragment
							fragments.add(parsePurchaseDataFragment(xmlInputStream));
							break;
						case 8:// preview data fragment
							fragments.add(parsePreviewDataFragment(xmlInputStream));
							break;
						case 20: // recommendation
							fragments.add(parseRecommendationFragment(xmlInputStream));
							break;
						case 21:// genre order list fragment
							parseGenreOrder(xmlInputStream);
							break;
						case 22:// movie genre list fragment
							final MovieGenreData movieGenreOrderData = new MovieGenreData();
							movieGenreOrderData.fragmentType = "MovieGenreData";
							movieGenreOrderData.genres = parseMovieGenres(xmlInputStream);
							movieGenreOrderData.cachable = false;
							fragments.add(movieGenreOrderData);
							break;
						case 24: // service count list
							parseContentCount(xmlInputStream);
							break;
						case 25: // device capabilities
							final DeviceCapabilities deviceCapabilities = parseDeviceCapabilities(xmlInputStream);
							AppConfig.getInstance().orderConfigs = deviceCapabilities.getOrderConfigs();
							AppConfig.getInstance().snapshotConfigs = deviceCapabilities.getSnapConfigs();
							AppConfig.getInstance().adConfigs = deviceCapabilities.getAdConfigs();
							AppConfig.getInstance().akamaiConfigs = deviceCapabilities.getAkamaiConfigs();
							// Embedded fragments are parsed only when the capabilities object
							// holds at least one content, schedule, preview or service string;
							// access strings alone do not trigger it. Their results go to
							// playVideoFragments and session data, not to fragments.
							if(deviceCapabilities.fragmentMap != null && deviceCapabilities.fragmentMap.size() > 0)
							{
								parseFragmentMaps(deviceCapabilities.fragmentMap, deviceCapabilities.accessFragmentMap);
							}
							break;
						case 26: // Access Type fragment
							final AccessTypesConfig configFragment = parseConfigFragment(xmlInputStream);
							if(configFragment.accessTypes != null)
							{
								for(final AccessTypeItem item : (List<AccessTypeItem>) configFragment.accessTypes)
								{
									if(AppConfig.getInstance().accessTypeMap.get(item.mode) == null)
									{
										final List tempList = new ArrayList();
										for(final AccessTypeItem serItem : (List<AccessTypeItem>) configFragment.accessTypes)
										{
											if(item.mode == serItem.mode)
											{
												tempList.add(serItem.type);
											}
										}
										AppConfig.getInstance().accessTypeMap.put(item.mode, tempList);
									}
								}
							}
							break;
					}
				}
				catch(XmlPullParserException exception)
				{
					if(AppConfig.getInstance().debugEnabled)
					{
						Log.e("AptvParserImpl", "StartGZParsing with out listener parsing XmlPullParserException exception " + exception.getMessage());
					}
					exception.printStackTrace();
				}
				catch(IOException e)
				{
					if(AppConfig.getInstance().debugEnabled)
					{
						Log.e("AptvParserImpl", "StartGZParsing with out listener parsing IOException exception " + e.getMessage());
					}
					e.printStackTrace();
				}
				catch(Exception e)
				{
					if(AppConfig.getInstance().debugEnabled)
					{
						Log.e("AptvParserImpl", "StartGZParsing with out listener Exception exception " + e.getMessage());
					}
					e.printStackTrace();
				}
				xmlInputStream.close();
			}
			fileInputStream.close();
			// Returns the same fragments field that parseGzipFragments uses, so the two methods
			// share one list and each clears it.
			return fragments;
		}
		catch(FileNotFoundException exception)
		{
			parsing = false;
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.e("AptvParserImpl", "StartGZParsing with out listener  FileNotFoundException exception " + exception.getMessage());
			}
			exception.printStackTrace();
			return null;
		}
		catch(IOException e)
		{
			parsing = false;
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.e("AptvParserImpl", "StartGZParsing with out listener IOException exception " + e.getMessage());
			}
			e.printStackTrace();
			return null;
		}
	}

	/** Parses the Notification XML data */
	public final NotificationEntry parseNotification(final InputStream inputStream)
	{
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "StartNotificationParsing started");
		}
		if(inputStream == null)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.d("AptvParserImpl", "StartNotificationParsing ended inputstream  is not valid");
			}
			return null;
		}
		final SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		// NotificationHandler matches the element by its local name, which only a namespace-aware parser reports.
		saxParserFactory.setNamespaceAware(true);
		// The result object exists before parsing, so it is returned even after a logged error;
		// only a null stream gives null.
		NotificationEntry notificationResult = null;
		notificationResult = new NotificationEntry();
		try
		{
			final SAXParser saxParser = saxParserFactory.newSAXParser();
			final XMLReader xmlReader = saxParser.getXMLReader();
			// NotificationHandler receives this parser and the result to fill.
			xmlReader.setContentHandler(new NotificationHandler(this, notificationResult));
			final InputSource inputSource = new InputSource(inputStream);
			xmlReader.parse(inputSource);
		}
		catch(ParserConfigurationException parserConfigurationException)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.e("AptvParserImpl", "StartNotificationParsing ended ParserConfigurationException " + parserConfigurationException.getMessage());
			}
			parserConfigurationException.printStackTrace();
		}
		catch(SAXException saxException)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.e("AptvParserImpl", "StartNotificationParsing ended SAXException " + saxException.getMessage());
			}
			saxException.printStackTrace();
		}
		catch(IOException ioException)
		{
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.e("AptvParserImpl", "StartNotificationParsing ended IOException " + ioException.getMessage());
			}
			ioException.printStackTrace();
		}
		if(AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvParserImpl", "StartNotificationParsing ended");
		}
		return notificationResult;
	}
}
