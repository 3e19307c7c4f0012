package com.brivolor.acomposer.api.model;

import com.brivolor.common.AwApplication;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A simple POJO object that represents the account data returned from the account
 * API.
 */
public class Account {

    @Expose
    @SerializedName("entries")
    private java.util.List<Entry> entries = new ArrayList<>();


    /**
     * Only the first entry counts. An empty response yields -1.
     */
    public long getId() {
        if (!entries.isEmpty()) {
            return entries.get(0).getId();
        }

        return AwApplication.NOT_LOGGED_IN_AID;
    }
}
