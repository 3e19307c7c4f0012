/*
 * Runs a regex over HTML and returns the chosen capture group, cleaned by HtmlUtils, for the first
 * match or for every match.
 */
package com.zalreren.image;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {

	public static String findGroup(String html, String regex, int group) {
		String value = "";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(html);
		// With no match, the empty string is cleaned and returned.
		if (m.find()) {
			value = m.group(group);
		}
		return HtmlUtils.clean(value);
	}

	public static List<String> findAllGroups(String html, String regex, int group) {
		List<String> out = new ArrayList<String>();
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(html);
		while (m.find()) {
			out.add(HtmlUtils.clean(m.group(group)));
		}
		return out;
	}
}
