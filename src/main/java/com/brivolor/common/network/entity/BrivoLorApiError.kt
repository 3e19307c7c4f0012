/*
 * Gson-mapped API error body that is also a NetworkError. Alternate names let either status or
 * status_code fill statusCode, and either type or exception fill type.
 */
package com.brivolor.common.network.entity

import com.brivolor.common.network.NetworkError
import com.google.gson.annotations.SerializedName

public data class BrivoLorApiError(
        @SerializedName("documentation_url")
        public val documentationUrl: String,
        @SerializedName(value = "status", alternate = ["status_code"])
        public val statusCode: Int,
        @SerializedName(value = "type", alternate = ["exception"])
        public val type: String,
        public val message: String
): NetworkError{

    /**
     * String constants naming conversion and IO failure kinds.
     */
    public companion object{
        public const val ERROR_CONVERSION_FAILURE: String = "ContentConversionFailure"
        public const val ERROR_ERROR_CONVERSION_FAILURE: String = "ErrorConversionFailure"
        public const val ERROR_IO: String = "IOError"
    }
}
