package com.bratavan.aptvnew;

/**
 * An access url with its bandwidth and access type.
 */
final class RangeValueHolder {
	public String url;
	public int bandwidth;
	public int accessType;
}
