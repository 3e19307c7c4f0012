package com.brivolor.acomposer.preview;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.brivolor.acomposer.content.ContentBlockHolder;
import com.brivolor.acomposer.attachment.UriMediaItem;
import com.brivolor.acomposer.image.ImageUploadRepository;

import java.io.File;
import java.util.UUID;

public class PreviewImageResolver {

	//////////////////////////////
	// Instance Fields
	//////////////////////////////

	/** Used to look up/create image files */
	private final ImageUploadRepository.ByteCopier copier;
	/** Listener for broadcasting the result of an image resolution */
	private final Listener listener;

	//////////////////////////////
	// Public
	//////////////////////////////

	public PreviewImageResolver(final ImageUploadRepository.ByteCopier copier, final Listener listener) {
		this.copier = copier;
		this.listener = listener;
	}

	/**
	 * Checks whether the image of the given content item is available and tells the listener
	 * the result.  Content and file uris are copied to the block's image file if that file
	 * doesn't exist yet.
	 *
	 * @param imageItem the content item holding the image to resolve
	 */
	public void handleImageResult(@NonNull final ContentBlockHolder<UriMediaItem> imageItem) {

		// Exactly one listener call is made per invocation, ready or failed, keyed by the block
		// id.
		UriMediaItem content = imageItem.getContentBlock();

		//If we have a uri, make sure its image is available as a file
		if (content != null && content.resolveUri() != null
				&& isImageAvailable(imageItem.getId(), content.resolveUri())) {
			listener.onImageReady(imageItem.getId());
		} else {
			listener.onImageFailed(imageItem.getId());
		}
	}

	//////////////////////////////
	// Private
	//////////////////////////////

	private boolean isImageAvailable(final UUID blockId, final Uri uri) {

		boolean success = false;
		final String scheme = uri.getScheme();
		// Only content and file uris are handled; any other scheme counts as failed.
		if (ContentResolver.SCHEME_CONTENT.equals(scheme) ||
				ContentResolver.SCHEME_FILE.equals(scheme)) {
			//Copy the content to the block's image file unless it is already there
			File imageFile = copier.getFile(blockId);
			// A file already present for the block counts as ready and the copy is skipped;
			// otherwise the result of the copy decides.
			success = imageFile.exists() || copier.copyTo(uri, imageFile);
		}

		return success;
	}

	//////////////////////////////
	// Listener
	//////////////////////////////

	public interface Listener {

		//the image of the block is available
		void onImageReady(UUID blockId);

		//No usable image source was available to use
		void onImageFailed(UUID blockId);
	}
}
