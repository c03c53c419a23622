/*
 * Holds one raw query row as column texts, which readers pick by the index of the SELECT column.
 */
package com.ellavik.android.engine.data.db;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a raw query result: the column values as text, in the order of the SELECT (a NULL
 * column is a null entry, a number such as a Count is its decimal text).
 */
public final class QueryRow {

	public final List<String> values = new ArrayList<String>();
}
