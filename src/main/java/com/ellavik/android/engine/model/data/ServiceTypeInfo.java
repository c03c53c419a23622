/*
 * Plain public-field holder of one tab's numeric id, label, highlight flag and image reference.
 */
package com.ellavik.android.engine.model.data;

/**
 * A TabItem of the Recommendation fragment: one service type tab of the main screen.
 */
public class ServiceTypeInfo
{
	public int serviceTypeId;
	public String displayName;
	/** "yes" for the tab shown first. */
	public String highlight;
	public String image;
}
