package com.zalreren.image;

public class HtmlUtils {

	/**
	 * Collapses every run of white space to one space and trims the ends; null gives "".
	 */
	public static String clean(String text) {
		if (text == null) {
			return "";
		}
		return text.replaceAll("\\s+", " ").trim();
	}
}
