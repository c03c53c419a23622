/*
 * Reads the HTTP response of a remaining-time request and reports it as a number to a
 * RemainingTimeListener. The whole body is concatenated and parsed as a long. A null stream
 * reports -1, any read or parse failure reports 0, and otherwise the parsed value is reported; for
 * example, a body "120" reports 120.
 */
package com.bratavan.aptvnew;

import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.listener.FeedbackListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

final class RemainingTimeFetcher  implements FeedbackListener{
	  final BaseView outer;
	  final RemainingTimeListener listener;
	RemainingTimeFetcher(BaseView outer,RemainingTimeListener listener){
		this.outer= outer;
		this.listener = listener;
	}

	 /**
	  * Status updates are ignored; only onResponse reports a value.
	  */
	 @Override
	            public final void onStatus(int state) {
		 }

	    @Override
	    public final void onResponse(InputStream result) {
	        long time =-1;

	        if (result != null) {

	            BufferedReader reader = null;
	            try {
	                String line = null;
	                StringBuilder data = null;
	                reader = new BufferedReader(new InputStreamReader(result));
	                data = new StringBuilder();
	                while ((line = reader.readLine()) != null) {
	                    // Line breaks are dropped, so a body with "1" and "20" on two lines parses
	                    // as 120.
	                    data.append(line);
	                }
	                result.close();

	                time = Long.parseLong(data.toString());

	                if(AppConfig.getInstance().debugEnabled) {
	                    Log.d("BaseView", "remainingTime" + time);
	                }


	            } catch (Exception exp) {
	                if(AppConfig.getInstance().debugEnabled) {
	                    Log.d("BaseView", "exception is" + exp.getLocalizedMessage());
	                }
	                // Failure maps to 0, which RemainingTimeHandler treats as an expired
	                // subscription.
	                time=0;
	            }
	        }
	        listener.onRemainingTime(time);
	    }

}
