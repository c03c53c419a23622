/*
 * Value holder for one genre, with its sub-genres in a Vector that stays null until assigned.
 */
package com.ellavik.android.engine.data.model;

import java.util.Vector;

/**
 * A movie genre and its sub-genres.
 */
public class Genre
{
	public String name;
	public String description;
	public int order;
	/** Genre sub-genres. */
	public Vector children;
}
