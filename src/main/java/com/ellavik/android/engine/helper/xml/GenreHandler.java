/*
 * Collects genre names from a SAX parse into two caller-supplied lists and publishes both to
 * AppConfig when the document ends. Each Genre element is sorted by its type attribute: "1" adds
 * its name to the primary list, "4" to the secondary list, and any other or missing type is
 * ignored. Nothing reaches AppConfig until endDocument runs, so the lists are only shared once the
 * whole document has been read.
 */
package com.ellavik.android.engine.helper.xml;

import com.ellavik.android.engine.core.config.AppConfig;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class GenreHandler extends DefaultHandler {
	final AptvParser parser;
	/**
	 * The lists belong to the caller and are filled in place, so the caller sees every added name.
	 */
	private final List	 			 primaryGenres;
	private final List				 secondaryGenres;

	// *********************************************************************************************************
	// The Genre Handler Constructor.
	//* *********************************************************************************************************/

	/**
	 * 
	 * Constructs a new {@link GenreHandler}.
	 * 
	 * @param psr
	 * @param prm
	 * @param sec
	 */
	GenreHandler(AptvParser psr,List prm,List sec)
	{
		//The Class Fields
		parser  		= psr;
		primaryGenres   = prm;
		secondaryGenres = sec;
	}

	// *********************************************************************************************************
	// The XML Handler Methods.
	//* *********************************************************************************************************/

	/** (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endDocument()
	 */
	@Override
	public final void endDocument() throws SAXException
	{
		super.endDocument();
		// Runs only when the parse reaches the document end; a parse that stops early leaves the
		// genres already in AppConfig unchanged.
		AppConfig.getInstance().setPrimaryGenres(primaryGenres);
		AppConfig.getInstance().setSecondaryGenres(secondaryGenres);
	}


	/** (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public final void startElement(String uri,String local,String name,Attributes attr) throws SAXException
	{
		super.startElement(uri, local, name, attr);
		// Matches the local name only; the qualified name is ignored.
		if (local.equals("Genre"))
		{
			String type = new String();
			type = attr.getValue("type");
			// A Genre without a type attribute adds nothing to either list.
			if (type != null)
			{
				if (type.equalsIgnoreCase("1"))
				{
					String genrename = new String();
					genrename = attr.getValue("name");
					// If the name attribute is absent, null is added to the list.
					primaryGenres.add(genrename);
				}
				else if (type.equalsIgnoreCase("4"))
				{
					String genrename = new String();
					genrename = attr.getValue("name");
					secondaryGenres.add(genrename);
				}
			}
		}
	}
}
