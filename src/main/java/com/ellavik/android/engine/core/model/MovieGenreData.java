package com.ellavik.android.engine.core.model;

import com.ellavik.android.engine.data.records.DataRecord;
import java.util.List;

/**
 * The movie genre fragment (type 22).
 */
public class MovieGenreData extends DataRecord
{
	/** Genre list. */
	public List genres;
}
