/*
 * Supplies an optional authorization header as a name and value pair.
 */
package com.brivolor.common.network

public interface HeaderProvider {

    public fun getAuthHeader () : Pair<String, String>?
}
