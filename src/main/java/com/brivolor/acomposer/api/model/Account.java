package com.brivolor.acomposer.api.model;

import com.google.c.a.a_2;
import com.google.c.a.c_2;

import java.util.ArrayList;

/**
 * A simple POJO object that represents the account data returned from the account
 * API.
 */
public class Account {

    @a_2
    @c_2(a = "entries")
    private java.util.List<Entry> entries = new ArrayList<>();


    /**
     * Only the first entry counts. An empty response yields -1.
     */
    public long getId() {
        if (!entries.isEmpty()) {
            return entries.get(0).getId();
        }

        return -1L;
    }
}
