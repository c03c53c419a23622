/*
 * Serializable wrapper around a raw map of screen properties; the setter keeps the caller's map
 * itself rather than copying its entries.
 */
package com.symetia.data;

import java.io.Serializable;
import java.util.HashMap;

public class CacheSerialization implements Serializable {

	private static final long serialVersionUID = 362704266740372914L;

	HashMap screenProperties = new HashMap();

	public final HashMap getScreenProperties() {
		return screenProperties;
	}

	public final void setScreenProperties(HashMap screenProperties) {
		this.screenProperties = screenProperties;
	}

}
