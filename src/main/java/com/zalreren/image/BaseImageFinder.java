/*
 * Base for image finders that holds an optional cap on the number of images and two helpers that
 * subclasses combine. One takes the single image URL from a metadata map. The other scans a parsed
 * jsoup document for img tags with absolute src values, stopping when the task is cancelled or the
 * cap is reached.
 */
package com.zalreren.image;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public abstract class BaseImageFinder implements ImageFinder{

    /**
     * -1 means no cap.
     */
    private int maxImages;

    public BaseImageFinder() {
        maxImages = -1; //unlimited
    }

    @Override
    public void setMaxImages(int max) {
        maxImages = max;
    }

    @Override
    public int getMaxImages() {
        return maxImages;
    }

    protected List<String> imagesFromMap(HashMap<String,String> theMeta)
    {
        List<String> imageFound = new ArrayList<>();
        String src = theMeta.get("image");
        // An empty entry yields an empty list.
        if (!src.equals("")) {
            imageFound.add(src);
        }
        return imageFound;
    }

    protected List<String> imagesFromDocument(AsyncTask aTask, Document doc)
    {
        List<String> imageFound = new ArrayList<>();
        Elements media = doc.select("[src]");
        for (Element srcElement : media) {
            if (aTask.isCancelled()) break;
            if (!srcElement.tagName().equals("img")) //grab images only
                continue;
            // The abs: prefix makes jsoup resolve the src against the document's base URI.
            String src = srcElement.attr("abs:src");
            // Checked before each add, so the list never grows past the cap, even a cap of 0.
            if( this.getMaxImages() != -1 && imageFound.size() == this.getMaxImages()){
                break;
            }
            imageFound.add(src);
        }
        return imageFound;
    }
}
