package com.symetia.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.ellavik.android.engine.core.config.AppConfig;

final class MovieNameWatcher implements TextWatcher 
{
	final MovieSearchDialog msDialog;
	MovieNameWatcher(MovieSearchDialog msDialog)
	{
		this.msDialog = msDialog;
	}

	@Override
	public final void afterTextChanged(Editable s) 
	{
		if(s != null)
			AppConfig.getInstance().sessionData.put("MovieSearchMovieName", s.toString());				
	}

	/**
	 * Only the final text matters, so the two per-change callbacks do nothing.
	 */
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,int after)
	{
		
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,int count) 
	{
		
	}

}
