/*
 * Contract for finding image URLs from a parsed page and its metadata, with a settable count
 * limit.
 */
package com.zalreren.image;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.List;

import org.jsoup.nodes.Document;

public interface ImageFinder {
    public void setMaxImages(int max);
    public int getMaxImages();
    public List<String> findImages(AsyncTask aTask, Document doc, HashMap<String,String> imageMeta);
}
