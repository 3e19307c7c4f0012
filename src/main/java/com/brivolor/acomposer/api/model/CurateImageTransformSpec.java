package com.brivolor.acomposer.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * An image transform that has the given source image padded to the target width and
 * height.
 */
public class CurateImageTransformSpec implements ImageTransformSpec {

    // The target height of the transformed image; sent with the request.
    private int height = 300;

    // The target width of the transformed image; sent with the request.
    private int width = 600;

    // How the image is fitted to the target size.
    @SerializedName("transform_method")
    private String transformMethod = "pad";

    /**
     * The URL of the source image to pad to the target size.
     */
    @SerializedName("source_image_url")
    private String imageUrl;

    // This should be the content block ID.
    @SerializedName("content_id")
    private String tag;

    /**
     * Transform results are parsed back with UUID.fromString, so tag must be a UUID string.
     */
    public CurateImageTransformSpec(String tag, String imageUrl) {
        this.imageUrl = imageUrl;
        this.tag = tag;
    }


    public String getTag() {
        return tag;
    }

    public String getImageUrl() {
        return imageUrl;
    }

}
