package com.ellavik.android.engine.helper.xml;

import android.util.Log;

import java.util.StringTokenizer;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.utils.EngineUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills a single notification entry from the attributes of an "n" element; later
 * "n" elements overwrite earlier ones.
 */
final class NotificationHandler extends DefaultHandler
{
	final AptvParser 							   parser;
	private final com.ellavik.android.engine.data.model.NotificationEntry result;

	// *********************************************************************************************************
	// The Notification Handler Constructor.
	//* *********************************************************************************************************/

	/**
	 * 
	 * Constructs a new {@link NotificationHandler}.
	 * 
	 * @param psr
	 * @param rst
	 */
	NotificationHandler(AptvParser psr,com.ellavik.android.engine.data.model.NotificationEntry rst)
	{
		//The Class Fields
		parser = psr;
		result = rst;
	}

	// *********************************************************************************************************
	// The XML Handler Methods.
	//* *********************************************************************************************************/

	/** (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public final void characters(char[] ch,int start,int length) throws SAXException
	{
		super.characters(ch, start, length);
	}

	/** (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public final void endElement(String uri,String localName,String qName) throws SAXException
	{
		super.endElement(uri, localName, qName);
	}

	/** (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startDocument()
	 */
	@Override
	public final void startDocument()throws SAXException
	{
		super.startDocument();
	}

	/** (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public final void startElement(String uri,String localName,String qName, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);

		if (localName.equals("n")) 
		{
			//Get the Notification Id of the Notification.
			result.notificationId =  attributes.getValue("i");
			
			//Calculate the Hashcode for the Notification Id.
			if(result.notificationId != null)
			{
				// Negated when negative, so the hash is non-negative except for Integer.MIN_VALUE,
				// whose negation stays negative.
				int val = result.notificationId.hashCode();
				if(val < 0)
					val = val * -1;
				
				result.notificationIdHash = val;
			}
			
			//Set the Type of the Notification.
			result.fragmentType = "NOTIFICATION_MAINTABLE";
			
			//Get the Notification Content.
			result.primaryDescription = attributes.getValue("d");
			
			//Get the Notification Sub-Content.
			result.subDescription = attributes.getValue("sd");

			//Get the Purchase Item (also the programme key) & Purchase Data of the pack offered.
			result.programKey = attributes.getValue("pi");
			result.purchaseDataId = attributes.getValue("pd");
			
			//Get the Notification Schedule.
			String sdate = attributes.getValue("s");
			// Dates are "year-month-day", e.g. "2014-3-5"; tokens past the third are ignored and a
			// bad token stops parsing, keeping the fields already set.
			if(sdate != null && !sdate.equals("")) {
				try
				{
					StringTokenizer stk = new StringTokenizer(sdate, "-");
					int index = 0;
					while(stk.hasMoreElements())
					{
						String dt = stk.nextToken();
						int date = Integer.parseInt(dt);
						if(index == 0)
							result.startYear = date;
						else if(index == 1)
							result.startMonth = date;
						else if(index == 2)
							result.startDay = date;
						
						index = index + 1;
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}

			//Get the Notification End Timings.
			String edate = attributes.getValue("e");
			if(edate != null && !edate.equals("")) {
				try
				{
					StringTokenizer stk = new StringTokenizer(edate, "-");
					int index = 0;
					while(stk.hasMoreElements())
					{
						String dt = stk.nextToken();
						int date = Integer.parseInt(dt);
						if(index == 0)
							result.endYear = date;
						else if(index == 1)
							result.endMonth = date;
						else if(index == 2)
							result.endDay = date;
						
						index = index + 1;
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}

			//Get the Timing when the Notification has to be Alarmed.
			String adate = attributes.getValue("a");
			// Alarm time is "hour:minute", e.g. "18:30" gives 18 and 30.
			if(adate != null && !adate.equals("")) {
				try
				{
					StringTokenizer stk = new StringTokenizer(adate, ":");
					int index = 0;
					while(stk.hasMoreElements())
					{
						String dt = stk.nextToken();
						int date = Integer.parseInt(dt);
						if(index == 0)
							result.alarmHour= date;
						else if(index == 1)
							result.alarmMinute = date;
						
						index = index + 1;
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}

			//Get the Notification Prefetch flag (1 asks for feedback and offers "don't remind").
			result.prefetch = EngineUtils.parseInt(attributes.getValue("p"));
			
			//Get the Notification Repeat Date.
			result.repeatDays = attributes.getValue("rd");
			
			//Get the Notification Repeat Timing.
			String rdate = attributes.getValue("rt");
			if(rdate != null && !rdate.equals("")) {
				try
				{
					StringTokenizer stk = new StringTokenizer(rdate, "-");
					int index = 0;
					while(stk.hasMoreElements())
					{
						String dt = stk.nextToken();
						int date = Integer.parseInt(dt);
						if(index == 0)
							result.repeatYear = date;
						else if(index == 1)
							result.repeatMonth = date;
						else if(index == 2)
							result.repeatDate = date;
						
						index = index + 1;
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			
			//Enforcing the Action Type to the Notification.
			result.actionType = attributes.getValue("at");
			
			//Enforce the Channel Name.
			result.channelName = attributes.getValue("c");
			
			//Enforce the Notification Type.
			String nttype = attributes.getValue("t");
			// A missing "t" fails parsing and leaves notificationType unchanged; the same holds
			// for "x" below.
			try
			{
				int ntty = Integer.parseInt(nttype);
				result.notificationType = ntty;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			//Enforce the Notification Image Link.
			if(attributes.getValue("iu") != null)
				result.imageLink = attributes.getValue("iu");
			
			//Enforce the Notification Audio Link.
			if(attributes.getValue("au") != null)
				result.audioLink = attributes.getValue("au");
			
			//Enforce the New Notification Remaining Days.
			if(attributes.getValue("dt") != null)
			{
				String daysb_expire = attributes.getValue("dt");
				try
				{
					int vals = Integer.parseInt(daysb_expire);
					result.daysToExpire = vals;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			
			//Get the Notification Message Description.
			if(attributes.getValue("nd") != null)
			{
				result.newDescription = attributes.getValue("nd");
			}
			
			//Get the Notification Message Short Message.
			if(attributes.getValue("ns") != null)
			{
				result.shortMessage = attributes.getValue("ns");
			}

			//Get the L - language of the Message.
			if(attributes.getValue("l") != null)
			{
				String langs = attributes.getValue("l");
				try
				{
					int vals = Integer.parseInt(langs);
					result.language = vals;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}

			//Get the Link for 2G Attribute in Notification Xml
			if(attributes.getValue("two") != null)
			{
				String lowlinkurlforNotification = attributes.getValue("two");
				result.lowLinkUrl = lowlinkurlforNotification;
			}
			
			//Get the Link for 3G Attribute in Notification Xml
			if(attributes.getValue("three") != null)
			{
				String highlinkurlforNotification = attributes.getValue("three");
				result.highLinkUrl = highlinkurlforNotification;
			}
			
			//Get the Link for WIFI Attribute in Notification Xml
			if(attributes.getValue("wifi") != null)
			{
				String wifilinkurlforNotification = attributes.getValue("wifi");
				result.wifiLinkUrl = wifilinkurlforNotification;
			}
			
			//Get the Link for Content ID Attribute in Notification Xml
			if(attributes.getValue("cid") != null)
			{
				String notificationvodcontentid = attributes.getValue("cid");
				result.vodContentId = notificationvodcontentid;
			}
			
			//Get the Link for Content Name Attribute in Notification Xml
			if(attributes.getValue("cn") != null)
			{
				String notificationvodcontentname = attributes.getValue("cn");
				result.vodContentName = notificationvodcontentname;
			}
			
			if(AppConfig.getInstance().debugEnabled)
			{
				Log.d("AptvParserImpl", "data.lowlinkurlfornotification:" +  result.lowLinkUrl + "*");
				Log.d("AptvParserImpl", "data.highlinkurlfornotification:" +  result.highLinkUrl + "*");
				Log.d("AptvParserImpl", "data.wifilinkurlfornotification" + result.wifiLinkUrl + "*");
				Log.d("AptvParserImpl", "data.notificationvodcontentid" + result.vodContentId + "*");
				Log.d("AptvParserImpl", "data.notificationvodcontentname" + result.vodContentName + "*");
				Log.d("devtrace", "data.mImagelink:"+result.imageLink);
				Log.d("devtrace", "data.language:"+result.language);
				Log.d("devtrace", "data.mPrimarydescription:"+result.primaryDescription);
				Log.d("devtrace", "data.mnewdescription:"+result.newDescription);
			}
			
			//Getting the Thumbnail Size of the Notification Image.
			String thumbsize = attributes.getValue("x");

			try
			{
				int vals = Integer.parseInt(thumbsize);
				result.thumbnailSize = vals;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
