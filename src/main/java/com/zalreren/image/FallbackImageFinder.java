/*
 * Uses the metadata map's image if it has one; otherwise it scans the document for img tags, up to
 * the cap.
 */
package com.zalreren.image;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.List;

import org.jsoup.nodes.Document;

class FallbackImageFinder extends BaseImageFinder{
    @Override
    public List<String> findImages(AsyncTask aTask, Document doc, HashMap<String,String> imageMeta) {
        List<String> imageFound = imagesFromMap(imageMeta);
        if(imageFound.isEmpty()){
            imageFound.addAll(imagesFromDocument(aTask, doc));
        }
        return imageFound;
    }
}
