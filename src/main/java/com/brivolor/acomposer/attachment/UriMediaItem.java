package com.brivolor.acomposer.attachment;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.Objects;

/**
 * Raw content waiting to be turned into a card: either a URI (a web address or a local image)
 * or shared text made of the clip text, a subject and an extra text. The URI is kept as a String
 * so the item stays serializable with the message.
 */
public class UriMediaItem implements Destination<UriMediaItem>
{
	private final String uri;
	private final String name;
	private final String label;
	private final String body;
	private final Type2 type;

	/**
	 * @param uri  the URI of the content
	 * @param type how the content was shared
	 */
	public UriMediaItem(Uri uri, Type2 type)
	{
		this.uri = (uri != null) ? uri.toString() : null;
		this.name = null;
		this.label = null;
		this.body = null;
		this.type = type;
	}

	/**
	 * @param name  the shared clip text
	 * @param label the shared subject
	 * @param body  the shared extra text
	 * @param type  how the content was shared
	 */
	public UriMediaItem(String name, String label, String body, Type2 type)
	{
		this.uri = null;
		this.name = name;
		this.label = label;
		this.body = body;
		this.type = type;
	}

	private UriMediaItem(String uri, String name, String label, String body, Type2 type)
	{
		this.uri = uri;
		this.name = name;
		this.label = label;
		this.body = body;
		this.type = type;
	}

	public String getName()
	{
		return this.name;
	}

	public String getLabel()
	{
		return this.label;
	}

	public String getBody()
	{
		return this.body;
	}

	public String getUri()
	{
		return this.uri;
	}

	public Type2 getType()
	{
		return this.type;
	}

	/**
	 * @return the URI of the content, or {@code null} for shared text
	 */
	public Uri resolveUri()
	{
		return (this.uri != null) ? Uri.parse(this.uri) : null;
	}

	/**
	 * @return {@code true} when the URI points at content on this device (content: or file:)
	 */
	public boolean isLocal()
	{
		return isFileUri();
	}

	/**
	 * @return {@code true} when the URI is a content: or file: URI
	 */
	public boolean isFileUri()
	{
		Uri resolved = resolveUri();
		if( resolved == null )
		{
			return false;
		}
		String scheme = resolved.getScheme();
		return ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme);
	}

	@Override
	public boolean isDifferentFrom(UriMediaItem item)
	{
		if( item == null ) return true;
		return !Objects.equals(this.uri, item.uri)
			|| !Objects.equals(this.name, item.name)
			|| !Objects.equals(this.label, item.label)
			|| !Objects.equals(this.body, item.body);
	}

	/**
	 * A raw item is valid when it has a URI or any non-blank text.
	 */
	@Override
	public boolean isValid()
	{
		return this.uri != null || hasText(this.name) || hasText(this.label) || hasText(this.body);
	}

	private static boolean hasText(String text)
	{
		return text != null && text.trim().length() != 0;
	}

	@Override
	public UriMediaItem copy()
	{
		return new UriMediaItem(this.uri, this.name, this.label, this.body, this.type);
	}
}
