package com.bratavan.aptvnew;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): brings up the stand-in server and launches AptvNew under
 * Robolectric, printing each screen it reaches. Run with: mvn -q test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void run() {
		AppDriver host = new AppDriver(System.out);
		// The mobile network reports this phone's number to the portal.
		host.server.setNetworkMsisdn("8801700000001");
		host.launch();
		if (host.dialog() != null && host.screen().contains("TERMS AND CONDITIONS")) {
			host.press(DialogInterface.BUTTON_POSITIVE);
		}
		host.runUntil(MainActivity.class, 60000);
		host.settle();
	}
}
