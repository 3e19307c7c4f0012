package com.brivolor.acomposer.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * One result of an image upload or transform: the tag of the request it answers (the content block
 * ID, or the name of the uploaded part) and the URL of the new image.
 */
public class ImageTransformResult {

    @SerializedName("tag")
    private String tag;

    @SerializedName("image_url")
    private String imageUrl;

    public String getTag() {
        return tag;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
