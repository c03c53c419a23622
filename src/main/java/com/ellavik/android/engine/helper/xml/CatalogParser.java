/*
 * SAX handler that fills a RecommendationResult from catalog XML, matching element local names
 * without regard to case. A Recommendation element sets the id, each TabItem appends a
 * ServiceTypeInfo, each Section is filled and appended to the sections list, each Channel is
 * appended to the current section's channel list, and TextMessage sets the promo message and type.
 * The only state carried between callbacks is currentSection. A start tag fills it, and the
 * matching end tag replaces it with a fresh Section, so channels always go into the section most
 * recently opened. Tab and section lists are created on first use, so they stay null when the
 * document has no such elements.
 */
package com.ellavik.android.engine.helper.xml;

import com.ellavik.android.engine.data.model.Channel;
import com.ellavik.android.engine.model.entity.RecommendationResult;
import com.ellavik.android.engine.data.model.Section;
import com.ellavik.android.engine.model.data.ServiceTypeInfo;
import com.ellavik.android.engine.utils.EngineUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class CatalogParser extends DefaultHandler {
   /**
    * Result object supplied by the caller and filled in place; nothing is returned from the parse.
    */
   private final RecommendationResult content;
   final AptvParser catalog;
   /**
    * Section that Channel elements are added to; the end of each Section element replaces it with
    * a new instance.
    */
   Section currentSection;

   CatalogParser(AptvParser catalog, RecommendationResult content) {
      this.catalog = catalog;
      // Starts with a blank section so that the first Section element has an object to fill.
      this.currentSection = new Section(new RecommendationResult());
      this.content = content;
   }

   /**
    * Character data is passed to the superclass and otherwise ignored; everything is read from
    * attributes.
    */
   public final void characters(char[] ch, int start, int length) throws SAXException {
      super.characters(ch, start, length);
   }

   public final void endElement(String uri, String localName, String qName) throws SAXException {
      super.endElement(uri, localName, qName);
      // Swapping in a new Section here keeps the section already added to content from being
      // overwritten by the next Section element's attributes.
      if ("Section".equalsIgnoreCase(localName)) {
         this.currentSection = new Section(new RecommendationResult());
      }

   }

   public final void startDocument() throws SAXException {
      super.startDocument();
   }

   public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
      super.startElement(uri, localName, qName, attributes);
      // Element names are compared ignoring case, but attribute names are looked up exactly as
      // written, so "Name" and "name" are different keys.
      if ("Recommendation".equalsIgnoreCase(localName)) {
         this.content.id = attributes.getValue("id");
      } else if ("TabItem".equalsIgnoreCase(localName)) {
         // Created lazily on the first TabItem; a document without TabItems leaves tabItems null.
         if (this.content.tabItems == null) {
            this.content.tabItems = new ArrayList();
         }

         ServiceTypeInfo tabItem = new ServiceTypeInfo();
         // The type text is converted with EngineUtils.parseInt, whose result for missing or
         // non-numeric text is whatever that helper returns.
         tabItem.serviceTypeId = EngineUtils.parseInt(attributes.getValue("type"));
         tabItem.highlight = attributes.getValue("highlight");
         tabItem.image = attributes.getValue("image");
         tabItem.displayName = attributes.getValue("name");
         this.content.tabItems.add(tabItem);
      } else if ("Section".equalsIgnoreCase(localName)) {
         if (this.content.sections == null) {
            this.content.sections = new ArrayList();
         }

         this.currentSection.title = attributes.getValue("Name");
         this.currentSection.viewType = EngineUtils.parseInt(attributes.getValue("Type"));
         this.currentSection.sectionId = attributes.getValue("SectionID");
         // Each section gets its own new channel list; channels are added only through
         // currentSection.
         this.currentSection.channels = new ArrayList();
         this.content.sections.add(this.currentSection);
      } else if ("Channel".equalsIgnoreCase(localName)) {
         Channel channel = new Channel(new RecommendationResult());
         channel.order = EngineUtils.parseInt(attributes.getValue("Order"));
         channel.name = attributes.getValue("Name");
         channel.serviceId = attributes.getValue("SerID");
         channel.image = attributes.getValue("Image");
         channel.description = attributes.getValue("Description");
         channel.packItem = attributes.getValue("PackItem");
         channel.packData = attributes.getValue("PackData");
         channel.packDesc = attributes.getValue("PackDesc");
         channel.channelImage = attributes.getValue("ChannelImage");
         channel.language = attributes.getValue("Language");
         // adFlag is set to "1" only when AdFlag parses to 1; any other value leaves the Channel's
         // own default untouched.
         if (EngineUtils.parseInt(attributes.getValue("AdFlag")) == 1) {
            channel.adFlag = "1";
         }

         // isLive becomes true when "content" parses to 0, which depends on what
         // EngineUtils.parseInt returns for a missing attribute.
         if (EngineUtils.parseInt(attributes.getValue("content")) == 0) {
            channel.isLive = true;
         }

         channel.promoId = attributes.getValue("contendID");
         channel.positionId = attributes.getValue("PositionID");
         // The channel joins the section whose element is currently open, in document order; its
         // Order attribute is stored but not used to sort.
         this.currentSection.channels.add(channel);
      } else if ("TextMessage".equalsIgnoreCase(localName)) {
         // A later TextMessage overwrites the message and type set by an earlier one.
         this.content.promoMessage = attributes.getValue("msg");
         this.content.type = attributes.getValue("type");
      }

   }
}
