/*
 * Opens a mail client with a prefilled support address and body when the mailto radio button is
 * checked; other buttons do nothing.
 */
package com.bratavan.aptvnew;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

final class SupportEmailCheckedListener implements RadioGroup.OnCheckedChangeListener 
{
	final SettingsScreen settingsScreen;

    SupportEmailCheckedListener(SettingsScreen scrn)
	{
    	settingsScreen = scrn;
	}

	@Override
    public final void onCheckedChanged(RadioGroup group, int checkedId)
    {
        RadioButton rb = (RadioButton)group.findViewById(checkedId);
        // The intent starts only when the reported button is checked.
        if (rb.isChecked()) 
        {
            switch(checkedId) 
            {
            	case R.id.mailto:
            		// open a mail client addressed to support
            		Intent intent = new Intent(Intent.ACTION_SEND);
            		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});
            		// The MIME type and body text are fixed; Android uses the type to choose which
            		// apps can receive the intent.
            		intent.setType("plain/text");
            		intent.putExtra(Intent.EXTRA_TEXT, "My message body.");
            		settingsScreen.context.startActivity(intent);
                break;
            }
        }
    }
}
