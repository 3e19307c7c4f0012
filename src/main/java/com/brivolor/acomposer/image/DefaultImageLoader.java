/*
 * Loads an image URL into an ImageView through Ion and reports the outcome through the
 * ImageLoadCallback methods.
 */
package com.brivolor.acomposer.image;

import android.widget.ImageView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.ImageViewBitmapInfo;
import com.koushikdutta.ion.Ion;

import java.util.concurrent.CancellationException;

public class DefaultImageLoader implements ImageLoader {

    public void load(String imageUrl, ImageView iv, ImageLoadCallback loadCallback) {
        // A null URL skips loading and goes straight to the fallback.
        if (imageUrl == null)
            loadCallback.onFallback();
        else
            loadImage(imageUrl, iv, loadCallback);
    }

    protected void loadImage(String imageUrl, ImageView iv, final ImageLoadCallback loadCallback) {

        Ion.with(iv).load(imageUrl).withBitmapInfo().setCallback(new FutureCallback<ImageViewBitmapInfo>() {
            @Override
            public void onCompleted(Exception e, ImageViewBitmapInfo bitmapInfo) {
                // Outcomes: no error gives onSuccess; a CancellationException gives onCancelled;
                // any other bitmap error gives onFailure then onFallback; a non-null e gives only
                // onFallback.
                boolean shouldFallback = true;
                if (e == null) {
                    Exception ee = bitmapInfo.getException();
                    if (ee == null) {
                        shouldFallback = false;
                        loadCallback.onSuccess();
                    } else if (ee instanceof CancellationException) {
                        shouldFallback = false;
                        loadCallback.onCancelled();
                    } else
                        loadCallback.onFailure();
                }
                if (shouldFallback)
                    loadCallback.onFallback();
            }
        });
    }
}
