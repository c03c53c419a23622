package com.ellavik.android.engine.helper.xml;

import com.ellavik.android.engine.listener.NotificationCallback;

import java.io.InputStream;

/**
 * Parses a notification stream in the background; unlike the fragment thread, the listener is
 * called on this worker thread, not the main thread.
 */
final class XmlResultThread extends Thread
{
	final AptvParser parser;
	private final InputStream 			stream;
	private final NotificationCallback listener;

	// *********************************************************************************************************
	// The Result Thread Constructor.
	//* *********************************************************************************************************/

	/**
	 * 
	 * Constructs a new {@link XmlResultThread}.
	 * 
	 * @param psr
	 * @param stm
	 * @param lstr
	 */
	XmlResultThread(AptvParser psr, InputStream stm,NotificationCallback lstr)
	{
		//The Class Fields
		parser   = psr;
		stream   = stm;
		listener = lstr;
	}

	// *********************************************************************************************************
	// The Result Thread Methods.
	//* *********************************************************************************************************/

	/**
	 * Do the Background Parsing of the XML (Notification).
	 */
	@Override
	public final void run()
	{
		//Do the Parsing.
		com.ellavik.android.engine.data.model.NotificationEntry result = parser.parseNotification(stream);
		
		//Inform the Result to the Listener.
		if(parser.active)
			listener.onNotification(result);
	}
}
