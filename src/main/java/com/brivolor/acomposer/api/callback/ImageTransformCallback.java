package com.brivolor.acomposer.api.callback;

import com.brivolor.acomposer.api.ApiResponseCallback;
import com.brivolor.acomposer.api.model.ImageTransformResult;
import com.brivolor.acomposer.network.RetrofitRequest;
import com.brivolor.common.network.NetworkError;

import java.util.List;
import java.util.UUID;

/**
 * Callback for an image transform request.
 *
 * <p>It takes the UUID tag of an image content block in the constructor. Given the list of
 * transform results, it calls the listener with the transformed URL for that tag, or
 * reports the failure of the request.</p>
 */
public class ImageTransformCallback extends RetrofitRequest<List<ImageTransformResult>> {

    /**
     * Receives exactly one of the two outcomes for this tag, unless no result matches.
     */
    private final ImageTransformListener listener;
    private final UUID tag;


    public interface ImageTransformListener {

        /**
         * Called when the transform for the given content block succeeded.
         *
         * @param tag the UUID tag associated with the image content block whose
         *            transformed URL we have created.
         * @param transformedUrl the URL of the transformed image.
         */
        void onTransformSucceeded(UUID tag, String transformedUrl);

        /**
         * Called when the transform for the given content failed.
         *
         * @param tag the UUID tag associated with the image content block whose URL could
         *            not be transformed.
         */
        void onTransformFailed(UUID tag);
    }


    public ImageTransformCallback(UUID tag, ImageTransformListener listener) {
        super();
        // Turns off the default error dialog. The failure is reported to the listener through
        // failure() instead.
        ApiResponseCallback<List<ImageTransformResult>> callback =
                new ApiResponseCallback<List<ImageTransformResult>>(this) {
                    @Override
                    protected void showErrorDialog(int error) {
                        // we will handle the error differently here.
                    }
                };

        setRetrofitCallback(callback);

        this.tag = tag;
        this.listener = listener;
    }


    @Override
    public void failure(NetworkError error) {
        listener.onTransformFailed(tag);
    }


    @Override
    public void onResult(List<ImageTransformResult> results) {
        // The results may cover several blocks, and only those whose tag equals this one call the
        // listener. If none match, neither listener method is called. A duplicate match calls
        // onTransformSucceeded once more.
        for (ImageTransformResult result : results) {
            // Every result tag must be a valid UUID string. Otherwise UUID.fromString throws
            // IllegalArgumentException and the loop stops.
            if (tag.equals(UUID.fromString(result.getTag()))) {
                listener.onTransformSucceeded(tag, result.getImageUrl());
            }
        }
    }
}
