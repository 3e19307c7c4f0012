/*
 * Declares a single method that supplies a title resolved with a Context.
 */
package com.brivolor.common;

import android.content.Context;

public interface TitleProvider {
    String getTitle(Context context);
}
