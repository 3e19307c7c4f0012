/*
 * Holds one static, publicly replaceable ImageLoader, initially a DefaultImageLoader.
 */
package com.brivolor.acomposer.image;

public class ImageLoaderProvider {
    public static ImageLoader imageLoader = new DefaultImageLoader();

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }
}
