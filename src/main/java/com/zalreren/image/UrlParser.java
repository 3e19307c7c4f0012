package com.zalreren.image;

import java.net.URL;
import java.util.ArrayList;

/**
 * 
 * Various methods to parse Strings to find URLs.
 * 
 */
public class UrlParser {

	public UrlParser() {
	}

	/**
	 * 
	 * @param text
	 *            String containing space-delineated URLs
	 * @return All valid URLs in the String
	 */
	public static ArrayList<String> parseUrls(String text) {
		// A limit of 0 returns every URL found.
		return parseUrlsLimited(text, 0);
	}

	/**
	 * 
	 * Splits the text on spaces and keeps every part that java.net.URL
	 * accepts; parts that fail to parse are skipped.
	 * 
	 * 
	 * @param text
	 *            A String with delineated URLs
	 * @param maxMatches
	 *            The maximum number of URLS needed. If maxMatches is 1, stop
	 *            running after we find one URL.
	 * @return The URLs found in the String
	 */
	public static ArrayList<String> parseUrlsLimited(String text, int maxMatches) {
		ArrayList<String> urls = new ArrayList<String>();
		// Runs of spaces leave empty parts, which fail to parse and are skipped.
		for (String s : text.split(" ")) {
			try {
				// A part with a missing or unknown protocol throws and is dropped.
				URL url = new java.net.URL(s);
				urls.add(url.toString());
			} catch (Exception e) {
			}
			// Only a limit of 1 stops early; any other value returns every URL.
			if (maxMatches == 1 && urls.size() > 0) {
				return urls;
			}
		}
		return urls;
	}

}
