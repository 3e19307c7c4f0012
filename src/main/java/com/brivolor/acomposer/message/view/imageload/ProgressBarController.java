/*
 * Shows or hides one progress bar, using GONE when hidden so the bar takes no layout space.
 * setProgressBar must be called first, because setProgressVisible uses the bar directly.
 */
package com.brivolor.acomposer.message.view.imageload;

import android.view.View;
import android.widget.ProgressBar;

public class ProgressBarController {

    private ProgressBar progressBar;

    public ProgressBarController() {
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setProgressVisible(boolean visible) {
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }
}
