/*
 * SAX handler that builds a two-level genre list from XML. A Genres element sets the mode: type
 * "main", compared case-sensitively, adds each following Genre as a top-level entry. Any other
 * type attaches each following Genre as a child of the top-level genres whose name equals the
 * block's ref-name, ignoring case. Children are found only among entries already in the list, so
 * the main block must come before the blocks that refer to it. A child Genre with no matching
 * parent is skipped.
 */
package com.ellavik.android.engine.helper.xml;

import com.ellavik.android.engine.data.model.Genre;

import java.util.List;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class GenreParser extends DefaultHandler {
   final AptvParser owner;
   /**
    * Caller's list, filled in place; its top-level entries also act as the parent lookup for
    * sub-genres.
    */
   private final List genres;
   /**
    * Set on each Genres element; true only when the type attribute is exactly "main".
    */
   private boolean mainGenres;
   /**
    * Parent name that Genre elements in a non-main block attach to.
    */
   private String refName;
   private Genre currentGenre;

   GenreParser(AptvParser owner, List genres) {
      this.owner = owner;
      this.genres = genres;
   }

   public final void startDocument() throws SAXException {
      super.startDocument();
   }

   public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
      super.startElement(uri, localName, qName, attributes);
      if (localName.equals("Genres")) {
         this.mainGenres = attributes.getValue("type").equals("main");
         this.refName = attributes.getValue("ref-name");
      } else if (localName.equals("Genre")) {
         if (this.mainGenres) {
            this.currentGenre = new Genre();
            this.genres.add(this.currentGenre);
         } else {
            this.currentGenre = null;
            // A scan over the top-level entries collected so far; children vectors are created the
            // first time a parent gets one.
            for(int i = 0; i < this.genres.size(); ++i) {
               Genre parent = (Genre)this.genres.get(i);
               if (parent.name != null && parent.name.equalsIgnoreCase(this.refName)) {
                  if (parent.children == null) {
                     parent.children = new Vector();
                  }

                  this.currentGenre = new Genre();
                  parent.children.addElement(this.currentGenre);
               }
            }
         }

         // With no matching parent there is no genre to fill, so the element is skipped.
         if (this.currentGenre == null) {
            return;
         }

         this.currentGenre.name = attributes.getValue("name");
         this.currentGenre.description = attributes.getValue("description");

         // A missing or non-numeric weight makes Integer.parseInt throw NumberFormatException; it
         // is caught, so the genre keeps its default order and parsing continues.
         try {
            this.currentGenre.order = Integer.parseInt(attributes.getValue("weight"));
         } catch (NumberFormatException e) {
            e.printStackTrace();
         }
      }

   }
}
