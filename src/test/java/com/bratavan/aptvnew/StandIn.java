/*
 * Holds one StandInServer for the whole JVM, created on the first synchronized get(). Every test
 * class shares its state and log, so tests that change it must undo the change. zoneAdStaysUp sets
 * the zone ad's ts before each test and restores it after.
 */
package com.bratavan.aptvnew;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

import standin.StandInServer;

/** The stand-in server on the address the app's settings name, started once per JVM. */
public final class StandIn {
	private static StandInServer server;

	private StandIn() {
	}

	/**
	 * For each test of a class: the zone ad (launch ad, expanded banner) closes itself after 60 s
	 * rather than the guide's 5, as its timer runs on the wall clock, long enough for a slow machine
	 * to look at it; the guide's value is back afterwards.
	 */
	static TestRule zoneAdStaysUp() {
		return new ExternalResource() {
			@Override
			protected void before() {
				get().setAd("zone", "ts", "60");
			}

			@Override
			protected void after() {
				get().setAd("zone", "ts", "5");
			}
		};
	}

	public static synchronized StandInServer get() {
		if (server == null) {
			// URLs fixed in the code (other hosts) reach the stand-in through the JVM's proxy settings.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "8080");
			try {
				server = new StandInServer(8080).start();
			} catch (java.io.IOException e) {
				// A failed start leaves server null, so the next get() tries again.
				throw new IllegalStateException(e);
			}
		}
		return server;
	}
}
