package com.zalreren.image;

import java.util.List;

/**
 * Finds the URLs that the crawler should preview in a text.
 */
public interface UrlExtractor {
	public List<String> extractUrls(String text);
}
