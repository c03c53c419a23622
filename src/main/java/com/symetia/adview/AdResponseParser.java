package com.symetia.adview;

import android.util.Log;

import java.util.HashMap;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import com.ellavik.android.engine.core.config.AppConfig;

/**
 * SAX handler that builds one ad from the response; the ad it holds at the end of the document is
 * stored in the slot chosen by the loader's type.
 */
final class AdResponseParser 
extends DefaultHandler 
{

	private String elementName;
	private String sectionName;
	private Vector actions = null;
	private String formatType = null;

	private AdResponseData currentAd = null;

	final AdParserThread loader;

	AdResponseParser(AdParserThread loader) {
		super();
		this.loader = loader;
	}

	
	@Override
	public final void startElement(
			String uri, String localName, String name,
			Attributes atts){

		elementName = localName;
		formatType = null;
		
		// Remembers the enclosing section, so that text of a shared child such as "url" can be
		// routed to the right field in characters().
		if(localName.equalsIgnoreCase("media") || localName.equalsIgnoreCase("expand")
			|| localName.equalsIgnoreCase("impressions") || localName.equalsIgnoreCase("action")
			|| localName.equalsIgnoreCase("trackers") || localName.equalsIgnoreCase("format")
			|| localName.equalsIgnoreCase("trackers"))
		{
			sectionName = localName;
		}

		// A new "ad" element replaces the current one, so only the last ad in the document
		// survives to endDocument().
		if(localName.equals("ad")) {
			currentAd = new AdResponseData();
			currentAd.setTitle(atts.getValue("zoneid"));

		} else if(currentAd != null && localName.equals("media")) {
			currentAd.setClickUrl(atts.getValue("type"));
			currentAd.setLinkUrl(atts.getValue("ts"));
		} else if(currentAd != null && localName.equals("format")) {
			formatType = atts.getValue("type");
		} else if(currentAd != null && localName.equals("action")) {
			AdData item = new AdData();
			item.setUrl(atts.getValue("type"));

			// The list is created once and attached to the current ad; later actions are appended
			// to the same list.
			if(actions == null) {
				actions = new Vector();
				currentAd.setItems(actions);
			}
			actions.addElement(item);
		}

	}

	@Override
	public final void characters(char ch[], int start, int length){
		
		// Every branch keeps only the first text chunk per field, because the parser may split one
		// text node across several calls to characters().
		if(elementName.equals("url") && currentAd != null) {

			// Only the first media url is kept; later ones are ignored while the destination is
			// set.
			if(sectionName.equals("media") && currentAd.getDestination() == null) {
				currentAd.setDestination(new String(ch,start,length));

			} else if(sectionName.equals("action") && actions != null && actions.size() != 0) {
				AdData item = (AdData) actions.lastElement();

				if(item.getPhoneNumber() == null) { 
					item.setPhoneNumber(new String(ch,start,length));

				}
			} else if(sectionName.equals("trackers") && actions != null && actions.size() != 0) {
				AdData item = (AdData) actions.lastElement();

				if(item.getTrackingMap() == null) { 
					HashMap map = new HashMap();
					map.put(new String(ch,start,length), Boolean.FALSE);
					item.setTrackingMap(map);

				}
			}
		} else if(elementName.equals("img") && currentAd != null) {

			if(sectionName.equals("expand") && currentAd.getMessage() == null) {
				currentAd.setMessage(new String(ch,start,length));
			} 
		} else if(elementName.equals("impression") && currentAd != null) {

			// Two separate maps hold the same impression url, one for the headers and one for the
			// trackers.
			if(sectionName.equals("impressions") && currentAd.getHeaders() == null) {
				HashMap map1 = new HashMap();
				map1.put(new String(ch,start,length), Boolean.FALSE);

				HashMap map = new HashMap();
				map.put(new String(ch,start,length), Boolean.FALSE);
				currentAd.setHeaders(map);

				currentAd.setTrackers(map1);
			} 
		} else if(elementName.equals("number") && currentAd != null) {

			if(sectionName.equals("action") && actions != null && actions.size() != 0) {

				AdData item = (AdData) actions.lastElement();
				if(item.getMessage() == null)
					item.setMessage(new String(ch,start,length));
			}
		} else if(elementName.equals("label") && currentAd != null) {

			if(sectionName.equals("action") && actions != null && actions.size() != 0) {
				AdData item = (AdData) actions.lastElement();
				if(item.getButtonText() == null)
					item.setButtonText(new String(ch,start,length));
			}
		} else if(elementName.equals("data") && currentAd != null) {

			if(sectionName.equals("action") && actions != null && actions.size() != 0) {
				AdData item = (AdData) actions.lastElement();
				if(item.getTitle() == null)
					item.setTitle(new String(ch,start,length));
			}
		} else if (sectionName.equalsIgnoreCase("format") && currentAd != null && formatType != null) {
			if (currentAd.getCache().get(formatType) == null) {
				currentAd.getCache().put(formatType, new String(ch,start,length));
				if(AppConfig.getInstance().debugEnabled)
					Log.d("adView", "Got link for " + formatType + " " + new String(ch,start,length));
			}
		}
		
		
	}

	  @Override
	  public final void endElement(String uri, String localName, String name){

	  
	  }

	  /**
	   * If no "ad" element was seen, the chosen slot is set to null; any type other than 1, 2 or 3
	   * leaves every slot untouched.
	   */
	  @Override
	  public final void endDocument(){
	    // Store the parsed ad in the slot matching the requested ad type
	    if(loader.type == 1) {
	    	AdSingleton.getInstance().mainAd = currentAd;
	    } else if (loader.type == 2) {
	    	AdSingleton.getInstance().bannerAd = currentAd;
	    } else if(loader.type == 3) {
	    	AdSingleton.getInstance().videoAd = currentAd;
	    }
	  }
}
