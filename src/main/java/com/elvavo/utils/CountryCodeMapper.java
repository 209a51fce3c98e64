/*
 * Maps a two-letter country code to a fixed numeric code, and any unlisted code, like "US", falls
 * through to 840.
 */
package com.elvavo.utils;

public class CountryCodeMapper {
	
	public static int toNumericCode(String countryCode) {

		 // A null code throws NullPointerException, as any switch on a null String does.
		 switch (countryCode) {
         case "CA":
         	return 124;   //Canada
         case "CN":
         	return 156;   //China
         case "HK":
         	return 344;   //Hong Kong
         case "GB" :
         	return 826;   //United KingDom
         case "IT" :
         	return 978;   //Italy
         case "US" :
         default: 
         	return 840;   //United States
		 }
	}

}
