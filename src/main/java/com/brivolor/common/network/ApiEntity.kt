package com.brivolor.common.network

/**
 * Empty marker interface bounding the type parameter of ApiClientSpec.
 */
public interface ApiEntity{

}
