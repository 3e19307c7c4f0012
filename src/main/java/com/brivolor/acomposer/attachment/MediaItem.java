package com.brivolor.acomposer.attachment;

/**
 * Content that carries a playable media source, such as the audio of a web page.
 */
public interface MediaItem
{
	/**
	 * @return the URL of the media source, or {@code null} when there is none
	 */
	String getUrl();

	/**
	 * @return the MIME type of the media source
	 */
	String getMimeType();
}
