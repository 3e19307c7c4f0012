package com.brivolor.acomposer.image;

import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivolor.acomposer.ComposerApplication;
import com.brivolor.acomposer.api.callback.ImageTransformCallback;
import com.brivolor.acomposer.attachment.SimpleDestination;
import com.brivolor.acomposer.attachment.UriMediaItem;
import com.brivolor.acomposer.content.ContentBlockHolder;
import com.brivolor.acomposer.di2.AppSingletons;
import com.brivolor.acomposer.preview.PreviewImageResolver;
import com.brivolor.common.html.preview.PreviewGenerator;
import com.brivolor.common.logging.AwLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import retrofit.mime.TypedFile;

/**
 * Uploads the local images of raw content blocks. The image behind a block is copied to a file of
 * its own, uploaded to the server, and the block then becomes an image block with the URL the
 * server returns. A failed upload sends the local broadcast
 * {@code com.brivolor.image.image_upload_repository.result}, and a copy that fails for lack of the
 * storage permission sends {@code com.brivolor.acomposer.message.file_permission_request_intent_filter}.
 * Either way the preview request of the block is released.
 */
public class ImageUploadRepository
    implements PreviewImageResolver.Listener, ImageTransformCallback.ImageTransformListener {

    /**
     * Keeps the bytes of a block's image in a file of its own.
     */
    public interface ByteCopier {
        boolean copyTo(Uri uri, File file);

        void delete(UUID uuid);

        File getFile(UUID uuid);
    }

    private final ByteCopier copier = new ImageByteCopier();
    private final PreviewImageResolver resolver = new PreviewImageResolver(copier, this);

    /**
     * The blocks whose image is copied and not yet uploaded.
     */
    private final Map<UUID, File> pending = new HashMap<>();

    public ImageUploadRepository() {
    }

    /**
     * Starts the upload of the image of the raw block with the given id.
     *
     * @return true if the block was found and its image taken on, false if there is no such block
     */
    public boolean enqueue(UUID id) {
        ContentBlockHolder holder = AppSingletons.getMessages().getItem(id);
        if (holder == null || !(holder.getContentBlock() instanceof UriMediaItem)) {
            return false;
        }
        //noinspection unchecked
        resolver.handleImageResult((ContentBlockHolder<UriMediaItem>) holder);
        return true;
    }

    /**
     * Forgets the block with the given id and deletes the copy of its image, if any.
     */
    public void remove(UUID id) {
        File file;
        synchronized (pending) {
            file = pending.remove(id);
        }
        if (file != null) {
            copier.delete(id);
        }
    }

    @Override
    public void onImageReady(UUID blockId) {
        File file = copier.getFile(blockId);
        synchronized (pending) {
            pending.put(blockId, file);
        }

        Map<String, TypedFile> images = new HashMap<>();
        images.put(blockId.toString(), new TypedFile(getMimeType(file), file));

        ComposerApplication application = ComposerApplication.getInstance();
        application.getCurateClient().uploadImages(
            application.getAuthenticatedUsersAIDString(),
            images,
            new ImageTransformCallback(blockId, this));
    }

    @Override
    public void onImageFailed(UUID blockId) {
        ComposerApplication application = ComposerApplication.getInstance();
        String action = application.hasStoragePermission()
            ? "com.brivolor.image.image_upload_repository.result"
            : "com.brivolor.acomposer.message.file_permission_request_intent_filter";
        LocalBroadcastManager.getInstance(application).sendBroadcast(new Intent(action));
        release(blockId);
    }

    @Override
    public void onTransformSucceeded(UUID tag, String transformedUrl) {
        AppSingletons.getMessages().addLink(tag, new SimpleDestination(transformedUrl));
        remove(tag);
        release(tag);
    }

    @Override
    public void onTransformFailed(UUID tag) {
        ComposerApplication application = ComposerApplication.getInstance();
        LocalBroadcastManager.getInstance(application)
            .sendBroadcast(new Intent("com.brivolor.image.image_upload_repository.result"));
        remove(tag);
        release(tag);
    }

    /**
     * The MIME type of the image, read from the first bytes of its copy.
     */
    private static String getMimeType(File file) {
        String mimeType = null;
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            mimeType = URLConnection.guessContentTypeFromStream(in);
        } catch (IOException e) {
            AwLogger.logException("ImageUploadRepository", "Unable to read the image copy", e);
        }
        return (mimeType != null) ? mimeType : "image/jpeg";
    }

    /**
     * Releases the preview request of the block, so it can be requested again.
     */
    private void release(UUID blockId) {
        new PreviewGenerator().unregisterRequest(blockId.toString());
    }
}
