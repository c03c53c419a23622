// Stand-in for the old Facebook Android SDK's session type as the app's obfuscated build names it
// (com.facebook.android.a, implemented by Facebook): b() gives the access token, c() its expiry in ms.
package com.facebook.android;

public interface a {

	String b();

	long c();
}
