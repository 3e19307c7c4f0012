package com.brivolor.common.onboarding;

import android.graphics.Bitmap;

/**
 * Individual onboarding page.
 *
 */
public class OnboardingPage {
    //region instance variables
    private final int order;
    private final String text;
    private final Bitmap bitmap;
    //endregion

    //region constructor
    public OnboardingPage(int order, String text, Bitmap bitmap) {
        // The order is both the repository key and the pager position; the bitmap may be null if
        // decoding failed.
        this.order = order;
        this.text = text;
        this.bitmap = bitmap;
    }
    //endregion

    //region accessors
    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getText() {
        return text;
    }

    public int getOrder() {
        return order;
    }
    //endregion
}
