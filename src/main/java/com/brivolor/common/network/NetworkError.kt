/*
 * Marker interface for error values, bounding WrappedCallback's E and implemented by
 * BrivoLorApiError.
 */
package com.brivolor.common.network

public interface NetworkError
