/*
 * Single account entry holding only an id, read by Account.id.
 */
package com.brivolor.common.network.entity

public data class Entry(public val id: Long)
