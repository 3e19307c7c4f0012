package com.brivolor.acomposer.api.model;

/**
 * Specification of an image transform to be done by the backend API.
 */
public interface ImageTransformSpec {
}
