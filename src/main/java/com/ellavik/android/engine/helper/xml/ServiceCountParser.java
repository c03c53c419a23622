/*
 * SAX handler that records a content count for each service: each Service element maps its
 * serviceId to its conCount string in the caller's map, and when the document ends the map is
 * stored in session data under "contentcount".
 */
package com.ellavik.android.engine.helper.xml;

import com.ellavik.android.engine.core.config.AppConfig;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class ServiceCountParser extends DefaultHandler {
   final AptvParser owner;
   private final HashMap counts;

   ServiceCountParser(AptvParser owner, HashMap counts) {
      this.owner = owner;
      this.counts = counts;
   }

   public final void characters(char[] ch, int start, int length) throws SAXException {
      super.characters(ch, start, length);
   }

   public final void endDocument() throws SAXException {
      // Stored at the end so that session data receives the map after every Service element has
      // been read.
      AppConfig.getInstance().sessionData.put("contentcount", this.counts);
      super.endDocument();
   }

   public final void endElement(String uri, String localName, String qName) throws SAXException {
      super.endElement(uri, localName, qName);
   }

   public final void startDocument() throws SAXException {
      super.startDocument();
   }

   public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
      super.startElement(uri, localName, qName, attributes);
      if ("Service".equalsIgnoreCase(localName)) {
         // Values stay as attribute strings; a repeated serviceId overwrites the earlier count.
         this.counts.put(attributes.getValue("serviceId"), attributes.getValue("conCount"));
      }

   }
}
