package com.bratavan.aptvnew;

import standin.StandInServer;

/** The stand-in server on the address the app's settings name, started once per JVM. */
public final class StandIn {
	private static StandInServer server;

	private StandIn() {
	}

	public static synchronized StandInServer get() {
		if (server == null) {
			// URLs fixed in the code (other hosts) reach the stand-in through the JVM's proxy settings.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "8080");
			try {
				server = new StandInServer(8080).start();
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return server;
	}
}
