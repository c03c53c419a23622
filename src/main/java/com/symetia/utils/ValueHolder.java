/*
 * Plain holder for a label with a position and a length; it has no behaviour.
 */
package com.symetia.utils;

final class ValueHolder {
	public String label;
	public int position;
	public int length;
}
