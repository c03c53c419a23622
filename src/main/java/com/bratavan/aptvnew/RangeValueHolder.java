package com.bratavan.aptvnew;

/**
 * Holds a text with a start and end value.
 */
final class RangeValueHolder {
	public String text;
	public int endValue;
	public int startValue;
}
