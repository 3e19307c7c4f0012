package com.zalreren.image;

public interface ExtractListener {

	public void onPre();
	/**
	 * The result and the failed flag are passed separately.
	 */
	public void onPos(ImageResult result, boolean failed);
}
