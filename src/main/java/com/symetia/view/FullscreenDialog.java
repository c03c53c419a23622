package com.symetia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog with no title bar. The title feature has to be requested before any content is set.
 */
public final class FullscreenDialog extends Dialog
{
	public FullscreenDialog(Context context)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,	
		WindowManager.LayoutParams.FLAG_FULLSCREEN);	
	}
}
