package com.brivolor.common.network

/**
 * Empty marker interface bounding the type parameter of ApiClient2.
 */
public interface ApiEntity{

}
