/*
 * Mutable holder for what is extracted from a web page: text fields, the page HTML, a metadata map
 * and image URLs. Every field starts non-null, with strings empty and collections as empty
 * instances, so readers need no null checks until a setter stores null.
 */
package com.zalreren.image;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageResult{
    /**
     * Starts false until a caller sets it.
     */
    private boolean valid;
    private String url;
    private String title;
    private String description;
    private String author;
    private String date;
    private String name;
    private String sourceUrl;
    private String html;
    private HashMap<String,String> meta;
    private List<String> images;
    private String[] pair;

    public ImageResult() {
        valid = false;
        url = "";
        name = "";
        title = "";
        description = "";
        author = "";
        date = "";
        sourceUrl = "";
        html = "";
        // Empty collections rather than null let callers add or iterate straight away.
        meta = new HashMap<String, String>();
        images = new ArrayList<String>();
        pair = new String[2];
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    /**
     * The HTML of the page the result was read from.
     */
    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    /**
     * Keeps the map given, not a copy, so later changes by the caller show here.
     */
    public void setMeta(HashMap<String, String> meta) {
        this.meta = meta;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * Stores the list reference itself, and getImages returns that same list, so edits through
     * either are shared.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }
}
