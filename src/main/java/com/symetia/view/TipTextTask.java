package com.symetia.view;

/**
 * Sets the tip text on the main thread and ignores errors, for example when onCreate has not yet
 * run.
 */
final class TipTextTask implements Runnable
{
	final StartupTipDialog dialog;
	final String text;
	TipTextTask(StartupTipDialog dialog, String text)
	{
		this.dialog = dialog;
		this.text = text;
	}

	@Override
	public final void run() 
	{
		try
		{
			dialog.tipText.setText(text);
		}
		catch(Exception e)
		{
			
		}
	}
}
