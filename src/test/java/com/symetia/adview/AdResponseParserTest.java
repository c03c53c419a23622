package com.symetia.adview;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/** The ad reply's parser, fed as AdParserThread feeds it. */
@RunWith(RobolectricTestRunner.class)
public class AdResponseParserTest {

	/** Of a reply with two ads, the one kept (the last) has its own actions, not the first ad's. */
	@Test
	public void eachAdKeepsItsOwnActions() throws Exception {
		AdSingleton.getInstance().mainAd = null;
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setContentHandler(new AdResponseParser(new AdParserThread(1, null, null, null, null)));
		reader.parse(new InputSource(new ByteArrayInputStream(("<ads><ad zoneid=\"1\"><action type=\"call\"><url>tel:1</url></action></ad>"
				+ "<ad zoneid=\"2\"><action type=\"url\"><url>http://x/2</url></action></ad></ads>").getBytes(StandardCharsets.UTF_8))));

		List items = AdSingleton.getInstance().mainAd.getItems();
		assertEquals(1, items.size());
		assertEquals("http://x/2", ((AdData) items.get(0)).getPhoneNumber());
	}
}
