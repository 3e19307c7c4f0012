/*
 * Client contract: logout and a network-availability check given a Context.
 */
package com.brivolor.common.network

import android.content.Context

public interface ApiClientSpec<T : ApiEntity> {
    fun logout()
    fun isNetworkAvailable(context: Context): Boolean
}
