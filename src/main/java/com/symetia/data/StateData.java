/*
 * Serializable holder for one service-type string, with a getter, a setter and a fixed
 * serialVersionUID.
 */
package com.symetia.data;

import java.io.Serializable;

public class StateData implements Serializable {

	private static final long serialVersionUID = 46543445L;

	String serviceType;

	public final String getServiceType() {
		return serviceType;
	}

	public final void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

}
