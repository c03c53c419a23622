/*
 * Launches the app to its home screen under Robolectric, printing each screen reached to standard
 * output, then lets pending work finish.
 */
package com.bratavan.aptvnew;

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
		host.home();
		host.settle();
	}
}
