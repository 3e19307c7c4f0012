/*
 * Collects the image transform specs for one request, serialized by Gson as an images array.
 */
package com.brivolor.acomposer.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;

public class ImageTransformSpecs implements Iterable<ImageTransformSpec> {

    @SerializedName("images")
    java.util.List<ImageTransformSpec> imageTransformSpecs = new ArrayList<>();

    public void add(ImageTransformSpec spec) {
        imageTransformSpecs.add(spec);
    }

    public boolean isEmpty() {
        return imageTransformSpecs.isEmpty();
    }

    @Override
    public Iterator<ImageTransformSpec> iterator() {
        // The list iterator is live, so removing through it changes the specs that get sent.
        return imageTransformSpecs.listIterator();
    }
}
