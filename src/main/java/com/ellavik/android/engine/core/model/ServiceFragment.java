/*
 * A plain data record with public fields and no methods; readers and writers access the fields
 * directly. Nearly every value is kept as a String, including numeric-looking ones such as
 * viewCount, year, rating and sortOrder, so callers must parse them. Only serviceIdHash, weight,
 * previewUsage and the validity bounds are numeric, and controlledAccess is an untyped Object.
 */
package com.ellavik.android.engine.core.model;

import com.ellavik.android.engine.data.records.DataRecord;

/**
 * A Service fragment (type 1), also the record of a SERVICES row.
 */
public class ServiceFragment extends DataRecord
{
	public String serviceId;
	public String globalServiceId;
	public String version;
	public String serviceName;
	public String description;
	public String serviceTypeId;
	public String serviceTypeName;
	public String serviceTypeImage;
	public String genre;
	public String mainGenreType;
	public String secondaryGenre;
	public String secondaryGenreType;
	public String language;
	public String parentalRating;
	public String movieLength;
	public String movieDescription;
	public String movieLanguage;
	public String movieCategory;
	public String artists;
	public String director;
	/** The PreviewData reference of the service icon (PDR_ID1). */
	public String iconIdRef;
	public String previewIdRef;
	public String recordable;
	public String flag1;
	public String flag2;
	public String epgEnabled;
	public String priceId;
	public String priceCategory;
	public String nowPlaying;
	public String newArrivals;
	public String popularityRating;
	public String popularityRatingSystem;
	public String emergency;
	public String serviceCode;
	public String parentCode;
	public String genreCode;
	public String languageCode;
	public String sortOrder;
	public String viewCount;
	public String year;
	public String posterUrl;
	public String thumbUrl;
	public String matchKey;
	public String rating;
	public int serviceIdHash;
	public int weight;
	public int previewUsage;
	public long validFrom;
	public long validTo;
	public Object controlledAccess;
}
