package com.brivolor.common.util;

import android.content.Context;

import java.io.File;

public class CacheDirs {

    /**
     * gets an equivalent to {@link Context#getCacheDir()}. If the cache directory is null,
     * this method will use getFilesDir() as a fallback.
     *
     * @return the cache directory
     */
    public static File getCacheDirectory(Context context) {
        File cacheDir = context.getCacheDir();

        // When getCacheDir returns null, the files directory is used instead. The system does not
        // clear that directory to free space.
        return cacheDir == null ? context.getFilesDir() : cacheDir;
    }
}
