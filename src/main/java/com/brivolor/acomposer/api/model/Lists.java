/*
 * Wraps the list entries of a response under the entries key, built either empty or from a
 * Builder.
 */
package com.brivolor.acomposer.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A collection of {@link List} entities.
 */
public class Lists {

    @Expose
    @SerializedName("entries")
    private java.util.List<List> entries = new ArrayList<>();

    public Lists() { }

    private Lists(Builder builder) {
        // The builder's list is kept as given, not copied.
        this.entries = builder.entries;
    }

    public void addList(List list) {
        entries.add(list);
    }


    public java.util.List<List> getLists() {
        // A read-only view: callers cannot change it, but later addList calls show through.
        return Collections.unmodifiableList(entries);
    }



    public static class Builder {

        java.util.List<List> entries;

        public Builder withLists(java.util.List<List> entries) {
            this.entries = entries;
            return this;
        }

        public Lists build() {
            return new Lists(this);
        }
    }

}
