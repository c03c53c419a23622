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
	/** The text of the current element so far, as the parser may hand it over in several chunks. */
	private StringBuilder text = new StringBuilder();
	private boolean storing = false;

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
		text.setLength(0);
		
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
			actions = null;

		} else if(currentAd != null && localName.equals("media")) {
			currentAd.setClickUrl(atts.getValue("type"));
			currentAd.setLinkUrl(atts.getValue("ts"));
		} else if(currentAd != null && localName.equals("format")) {
			formatType = atts.getValue("type");
		} else if(currentAd != null && localName.equals("action")) {
			AdData item = new AdData();
			item.setUrl(atts.getValue("type"));

			// The list is created once per ad and attached to it; later actions of the ad are
			// appended to the same list.
			if(actions == null) {
				actions = new Vector();
				currentAd.setItems(actions);
			}
			actions.addElement(item);
		}

	}

	@Override
	public final void characters(char ch[], int start, int length){
		
		// Every branch keeps only the first text per field; a later chunk of that same text, as
		// the parser may split one text node across several calls to characters(), completes it.
		text.append(ch, start, length);
		if(elementName.equals("url") && currentAd != null) {

			// Only the first media url is kept; later ones are ignored while the destination is
			// set.
			if(sectionName.equals("media") && takes(currentAd.getDestination() == null, length)) {
				currentAd.setDestination(text.toString());

			} else if(sectionName.equals("action") && actions != null && actions.size() != 0) {
				AdData item = (AdData) actions.lastElement();

				if(takes(item.getPhoneNumber() == null, length)) { 
					item.setPhoneNumber(text.toString());

				}
			} else if(sectionName.equals("trackers") && actions != null && actions.size() != 0) {
				AdData item = (AdData) actions.lastElement();

				if(takes(item.getTrackingMap() == null, length)) { 
					HashMap map = new HashMap();
					map.put(text.toString(), Boolean.FALSE);
					item.setTrackingMap(map);

				}
			}
		} else if(elementName.equals("img") && currentAd != null) {

			if(sectionName.equals("expand") && takes(currentAd.getMessage() == null, length)) {
				currentAd.setMessage(text.toString());
			} 
		} else if(elementName.equals("impression") && currentAd != null) {

			// Two separate maps hold the same impression url, one for the headers and one for the
			// trackers.
			if(sectionName.equals("impressions") && takes(currentAd.getHeaders() == null, length)) {
				HashMap map1 = new HashMap();
				map1.put(text.toString(), Boolean.FALSE);

				HashMap map = new HashMap();
				map.put(text.toString(), Boolean.FALSE);
				currentAd.setHeaders(map);

				currentAd.setTrackers(map1);
			} 
		} else if(elementName.equals("number") && currentAd != null) {

			if(sectionName.equals("action") && actions != null && actions.size() != 0) {

				AdData item = (AdData) actions.lastElement();
				if(takes(item.getMessage() == null, length))
					item.setMessage(text.toString());
			}
		} else if(elementName.equals("label") && currentAd != null) {

			if(sectionName.equals("action") && actions != null && actions.size() != 0) {
				AdData item = (AdData) actions.lastElement();
				if(takes(item.getButtonText() == null, length))
					item.setButtonText(text.toString());
			}
		} else if(elementName.equals("data") && currentAd != null) {

			if(sectionName.equals("action") && actions != null && actions.size() != 0) {
				AdData item = (AdData) actions.lastElement();
				if(takes(item.getTitle() == null, length))
					item.setTitle(text.toString());
			}
		} else if ("format".equalsIgnoreCase(sectionName) && currentAd != null && formatType != null) {
			if (takes(currentAd.getCache().get(formatType) == null, length)) {
				currentAd.getCache().put(formatType, text.toString());
				if(AppConfig.getInstance().debugEnabled)
					Log.d("adView", "Got link for " + formatType + " " + text.toString());
			}
		}
		
		
	}

	/**
	 * Whether a chunk of text goes to its field: the first chunk when the field is still empty, and
	 * each later chunk of a text whose first chunk went to it.
	 */
	private boolean takes(boolean empty, int length) {
		storing = text.length() > length ? storing : empty;
		return storing;
	}

	  @Override
	  public final void endElement(String uri, String localName, String name){

		  text.setLength(0);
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
