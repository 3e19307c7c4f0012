package com.zalreren.image;

import android.os.AsyncTask;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;

/**
 * Previews the first URL found in a text: redirects are followed, an image answer gives that one
 * image, and a page gives its title, description and images, read from its meta tags first and
 * from its content second. The page is fetched in the background and the listener hears the
 * result on the main thread.
 */
public class TextCrawler {

	private static final String IMAGE_URL_PATTERN = "(?i)[^?#]+\\.(jpe?g|png|gif|bmp|webp)([?#].*)?";
	private static final String[] META_KEYS = {"title", "description", "image", "url"};
	private static final int TIMEOUT_MILLIS = 15000;

	private UrlExtractor urlExtractor;

	public TextCrawler() {
	}

	/**
	 * Without an extractor, the URLs are read from the text with {@link UrlParser}.
	 */
	public void setUrlExtractor(UrlExtractor urlExtractor) {
		this.urlExtractor = urlExtractor;
	}

	public void makePreview(ExtractListener listener, String text, int imageQuantity) {
		new CrawlTask(listener, imageQuantity).execute(text);
	}

	private List<String> findUrls(String text) {
		return (urlExtractor != null)
				? urlExtractor.extractUrls(text)
				: UrlParser.parseUrlsLimited(text, 1);
	}

	/**
	 * Every meta key is present in the map, "" when the page does not give it.
	 */
	private static HashMap<String, String> readMeta(String html, String baseUrl) {
		HashMap<String, String> meta = new HashMap<String, String>();
		for (String key : META_KEYS) {
			meta.put(key, "");
		}

		for (String tag : RegexUtils.findAllGroups(html, "(?is)<meta\\s([^>]*)>", 1)) {
			String content = RegexUtils.findGroup(tag, "(?is)content\\s*=\\s*\"([^\"]*)\"", 1);
			if (content.isEmpty()) {
				content = RegexUtils.findGroup(tag, "(?is)content\\s*=\\s*'([^']*)'", 1);
			}
			for (String key : META_KEYS) {
				if (meta.get(key).isEmpty()
						&& tag.matches("(?is).*(property|name)\\s*=\\s*[\"'](og:|twitter:)?" + key + "[\"'].*")) {
					meta.put(key, Parser.unescapeEntities(content, true));
				}
			}
		}

		String image = meta.get("image");
		if (!image.isEmpty()) {
			try {
				meta.put("image", new URL(new URL(baseUrl), image).toString());
			} catch (Exception e) {
				meta.put("image", "");
			}
		}
		return meta;
	}

	private class CrawlTask extends AsyncTask<String, Void, ImageResult> {
		private final ExtractListener listener;
		private final int imageQuantity;
		private boolean failed = false;

		CrawlTask(ExtractListener listener, int imageQuantity) {
			this.listener = listener;
			this.imageQuantity = imageQuantity;
		}

		@Override
		protected void onPreExecute() {
			listener.onPre();
		}

		@Override
		protected ImageResult doInBackground(String... texts) {
			ImageResult result = new ImageResult();
			List<String> urls = findUrls(texts[0]);
			if (urls == null || urls.isEmpty()) {
				failed = true;
				return result;
			}

			try {
				Connection.Response response = Jsoup.connect(urls.get(0))
						.followRedirects(true)
						.ignoreContentType(true)
						.timeout(TIMEOUT_MILLIS)
						.execute();
				String url = response.url().toString();
				result.setUrl(url);
				result.setSourceUrl(response.url().getHost());

				String contentType = response.contentType();
				if (url.matches(IMAGE_URL_PATTERN)
						|| (contentType != null && contentType.toLowerCase().startsWith("image/"))) {
					List<String> images = new ArrayList<String>();
					images.add(url);
					result.setImages(images);
				} else {
					String html = response.body();
					Document doc = Jsoup.parse(html, url);
					result.setHtml(html);

					HashMap<String, String> meta = readMeta(html, url);
					result.setMeta(meta);

					String title = meta.get("title");
					if (title.isEmpty()) {
						title = doc.title();
					}
					String description = meta.get("description");
					if (description.isEmpty() && doc.body() != null) {
						description = doc.body().text();
					}
					result.setTitle(HtmlUtils.clean(title));
					result.setDescription(HtmlUtils.clean(description));

					ImageFinder finder = new FallbackImageFinder();
					finder.setMaxImages(imageQuantity);
					result.setImages(finder.findImages(this, doc, meta));
				}
				result.setValid(true);
			} catch (Exception e) {
				failed = true;
			}
			return result;
		}

		@Override
		protected void onPostExecute(ImageResult result) {
			listener.onPos(result, failed);
		}
	}
}
