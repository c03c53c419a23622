package com.ellavik.android.engine.helper.xml;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.listener.ParseCallback;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Parses a gzip fragment stream off the main thread and posts the fragments to the listener on the
 * main thread.
 */
final class XmlParseThread extends Thread
{
	final AptvParser parser;
	private final InputStream 		stream;
	private final ParseCallback listener;
	// *********************************************************************************************************
	// The Parse Thread Constructor.
	//* *********************************************************************************************************/

	/**
	 * 
	 * Constructs a new {@link XmlParseThread}.
	 * 
	 * @param psr
	 * @param stm
	 * @param lstr
	 */
	XmlParseThread(AptvParser psr, InputStream stm, ParseCallback lstr)
	{
		//The Class Fields
		parser   = psr;
		stream   = stm;
		listener = lstr;
	}
	
	// *********************************************************************************************************
	// The Parse Thread Methods.
	//* *********************************************************************************************************/

	/**
	 * Start the Thread and do the Parsing of the Stream.
	 */
	@Override
	public final void run()
	{
		// Done before parsing begins; the parse runs only after the version check.
		parser.checkAndroidVersion();
		
		//A new Datastructure, so the list handed to an earlier listener stays as it was.
		parser.fragments = new ArrayList();
		
		// Set before parsing so that clearing active during the parse drops the callback.
		parser.active = true;
		
		//Parse the Input Stream & Store the fragments.
		parser.fragments = parser.parseGzipFragmentsChecked(stream);

		//Inform the Fragments parsed to the Listeners.
		if(parser.active)
		{
			Handler handle = new Handler(Looper.getMainLooper());
			handle.post(
					new XmlParseCallback(this, listener));
		}
	}
}
