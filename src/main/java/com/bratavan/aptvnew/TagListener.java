/*
 * Empty marker type; ListenerRegistry.addTag stores instances of it.
 */
package com.bratavan.aptvnew;

public interface TagListener {
}
