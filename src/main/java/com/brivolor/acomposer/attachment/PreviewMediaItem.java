package com.brivolor.acomposer.attachment;

import android.webkit.MimeTypeMap;

import com.brivolor.common.html.preview.Preview;

import java.util.List;

/**
 * A web card made from the {@link Preview} of a page: the label is the page title, the address
 * its description and the description the host the page came from. The first image of the page
 * is the card's image, and its audio (if any) is the card's media.
 */
public class PreviewMediaItem extends ConcreteDestination<PreviewMediaItem> implements MediaItem
{
	private final Preview preview;
	private String alias;

	public PreviewMediaItem(Preview preview)
	{
		super(preview.getTitle(), preview.getDescription());
		this.setDescription(preview.getSource());
		this.preview = preview;
	}

	/**
	 * @return the URL of the first image of the page, or {@code null} when there is none
	 */
	@Override
	public String getIdentifier()
	{
		List<String> images = this.preview.getImageURLs();
		return (images != null && !images.isEmpty()) ? images.get(0) : null;
	}

	@Override
	public void setAlias(String alias)
	{
		this.alias = alias;
	}

	@Override
	public String getAlias()
	{
		return this.alias;
	}

	/**
	 * @return the URL of the page
	 */
	public String getCaption()
	{
		return this.preview.getUrl();
	}

	/**
	 * Drops the image of the card, so it is neither shown nor sent.
	 */
	public void clearCache()
	{
		this.preview.setImageURLs(null);
		this.alias = null;
	}

	/**
	 * @return the URL of the page's audio, or {@code null} when there is none
	 */
	@Override
	public String getUrl()
	{
		return this.preview.getAudioSourceUrl();
	}

	/**
	 * @return the MIME type of the page's audio, from the extension of its URL
	 */
	@Override
	public String getMimeType()
	{
		String extension = MimeTypeMap.getFileExtensionFromUrl(getUrl());
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		return (mimeType != null) ? mimeType : "audio/mpeg";
	}

	/**
	 * The copy keeps the preview, the label, address, description, type and alias.
	 */
	@Override
	protected PreviewMediaItem newInstance()
	{
		PreviewMediaItem copy = new PreviewMediaItem(this.preview.copy());
		copy.setLabel(this.getLabel());
		copy.setAddress(this.getAddress());
		copy.setDescription(this.getDescription());
		copy.setType(this.getType());
		copy.setAlias(this.alias);
		return copy;
	}
}
