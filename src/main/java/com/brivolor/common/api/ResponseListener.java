/*
 * Deprecated generic marker interface that declares no methods.
 */
package com.brivolor.common.api;

@Deprecated
public interface ResponseListener<T> {
}
