/*
 * Loads an image by identifier into an ImageView through the app's image loader, showing the
 * progress bar while the load runs. A loading flag gates loads: a successful load sets it, and
 * later loads are skipped until setLoading(false) or a cancellation clears it.
 */
package com.brivolor.acomposer.message.view.imageload;

import android.widget.ImageView;

import com.brivolor.acomposer.image.ImageLoader;
import com.brivolor.acomposer.image.ImageLoaderProvider;

public class ProgressImageLoader extends ProgressBarController  {

    private boolean loading = false;

    public void setLoading(boolean isLoading) {
        this.loading = isLoading;
    }

    public void loadImage(
          final String url,
          final ImageView imageView) {

        LoadCallback loadCallback = new LoadCallback(this);
        loadImage(url, imageView, loadCallback);

    }

    public void loadImage(final String url,
          ImageView imageView,
          ImageLoader.ImageLoadCallback imageLoadCallback) {

        // A set flag means an image already loaded successfully, so returning here keeps a rebind
        // from loading it again.
        if (loading) {
            return;
        }

        // A null url loads nothing and leaves the progress bar as it was.
        if (url == null) {
            return;
        }

        setProgressVisible(true);
        ImageLoaderProvider.getImageLoader().load(url, imageView, imageLoadCallback);
    }

    public static class LoadCallback implements ImageLoader.ImageLoadCallback {

        private final ProgressImageLoader loader;

        public LoadCallback(ProgressImageLoader loader) {
            this.loader = loader;
        }



        @Override
        public void onSuccess() {
            loader.setProgressVisible(false);
            // Setting the flag after success is what makes later loadImage calls return early.
            loader.setLoading(true);
        }

        @Override
        public void onFailure() {

        }

        @Override
        public void onFallback() {
            // Every failed load ends here, so the progress bar is hidden.
            loader.setProgressVisible(false);
        }

        @Override
        public void onCancelled() {
            // Cancelling clears the flag so the next loadImage call runs again.
            loader.setLoading(false);
        }
    }
}
