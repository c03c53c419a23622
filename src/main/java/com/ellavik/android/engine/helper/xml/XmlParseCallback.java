package com.ellavik.android.engine.helper.xml;

import com.ellavik.android.engine.listener.ParseCallback;

/**
 * Delivers the parser's fragment list on the main thread; it reads the field when it runs, not
 * when posted.
 */
final class XmlParseCallback implements Runnable
{
	final XmlParseThread thread;
	private final ParseCallback listener;

	// *********************************************************************************************************
	// The Parse Callback Constructor.
	//* *********************************************************************************************************/

	/**
	 * 
	 * Constructs a new {@link XmlParseCallback}.
	 * 
	 * @param thrd
	 * @param lstr
	 */
	XmlParseCallback(XmlParseThread thrd, ParseCallback lstr)
	{
		//The Class Fields.
		thread   = thrd;
		listener = lstr;
	}
	
	// *********************************************************************************************************
	// The Parse Callback Methods.
	//* *********************************************************************************************************/
	
	@Override
	public final void run()
	{
		listener.onParsed(thread.parser.fragments);
	}
}
