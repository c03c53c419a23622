/*
 * Mutable settings holder. Its fields are package-private so AkamaiSigner reads them directly, and
 * the setters are the only way to set them from other packages.
 */
package com.ellavik.android.engine.utils;

/**
 * The settings of one Akamai edge authorization token (AkamaiConfig of a service type): the key
 * (hex), the ACL path it grants, its lifetime in seconds and the field delimiter. AkamaiSigner
 * turns it into the token string.
 */
public final class AkamaiToken {

	String key = null;

	String path = null;

	/**
	 * Stays zero until setWindow is called.
	 */
	long window = 0;

	char delimiter = '~';

	public final void setKey(String key) {
		this.key = key;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final void setWindow(long window) {
		this.window = window;
	}

	public final void setDelimiter(char delimiter) {
		this.delimiter = delimiter;
	}
}
