/*
 * Contract for loading an image URL into an ImageView, reporting the outcome through
 * ImageLoadCallback's callbacks.
 */
package com.brivolor.acomposer.image;

import android.widget.ImageView;

public interface ImageLoader {

    interface ImageLoadCallback {
        void onSuccess();

        void onFallback();

        void onFailure();

        void onCancelled();
    }

    void load(String imageUrl, ImageView iv, ImageLoader.ImageLoadCallback loadCallback);
}
