/*
 * Gson-mapped account whose id comes from its first entry.
 */
package com.brivolor.common.network.entity

import com.google.gson.annotations.SerializedName

public data class Account(
    @SerializedName("entries")
    private val entries: MutableList<Entry> = mutableListOf()
){

    /**
     * An empty entries list yields -1.
     */
    public val id: Long
        get() = if (entries.isNotEmpty()) entries[0].id else -1L
}
