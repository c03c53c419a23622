/*
 * Base for list data that records which screen the data belongs to, starting at HOMESCREEN.
 */
package com.symetia.data;

public class ListBaseData {

	/**
	 * Screen kinds, grouped by comments into home, package, favourite and EPG or player sections.
	 * Declaration order fixes each ordinal, so inserting a constant shifts every ordinal after it.
	 */
	public enum ScreenType {

		HOMESCREEN,                 /* Home Screen */
		 GENRESCREEN,                 /* Genre Screen */
	   CHANNELSCREEN,
	   VODSCREEN,
	   MOVIERESULTSCREEN,
	   MOVIEHOMESCREEN,
	   MOVIEPRIMARYGENRESCREEN,
	   MOVIESECONDARYGENRESCREEN,
	   MYMOVIESSCREEN,
			  
	 // Packages 
	   PACKAGEHOMESCREEN,          /* Packages Screen */
	   PACKAGEAVAILABLEOPTIONS,
	   PACKAGEMYPACKAGEOPTIONS,
	   PACKAGEAVAILABLE,
	   PACKAGEMYPACKAGE,

	   // Favourite
	 FAVOURITESCREEN, 
		  
	 
		  // EPG
	   EPGSCREEN, 
	   PLAYERCHANNELSWITCH,
	   PLAYERVOD,
	   PLAYEREPG,
	   RECORDINGHOMESCREEN,
	   RECORDINGNEWREQUEST,
	   SEVENDAYEPG,
	   REQUESTSTATUS,
	   VOD_CHANNELSCREEN,
		  SUBSCRIPTIONLISTSCREEN,

	   STARTUPTIPLIST,
	   MYSHOWS,
	   MYSHOWSGENRE,

	   DUMMY
		  
		  }
	
	/**
	 * setting the screen type
	 */
	public ScreenType screenType = ScreenType.HOMESCREEN;

}
