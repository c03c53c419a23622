/*
 * Base activity that builds engine helpers in onCreate, stores the display density in Common, and
 * registers a network dialog receiver that onDestroy unregisters. Every finish, including one from
 * the back key, first runs releaseHelpers. showUpdateDialog shows a non-cancellable fullscreen
 * dialog whose only visible button runs WifiCheckListener.
 */
package com.symetia.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.ellavik.android.engine.core.config.AppConfig;

final class ArtistsWatcher implements TextWatcher
{
    
    final MovieSearchDialog msDialog;
    ArtistsWatcher(MovieSearchDialog msDialog)
    {
        this.msDialog = msDialog;
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
        if(s != null)
            AppConfig.getInstance().sessionData.put("MovieSearchArtists", s.toString());
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,int after)
    {
        
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,int count)
    {
        
    }

}
