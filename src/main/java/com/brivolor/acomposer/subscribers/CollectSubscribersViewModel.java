/*
 * Exposes the stored URL as LiveData and formats it for the screen. The display text falls back to
 * a placeholder string, and the color resource is gunmetal_60 for empty or placeholder values and
 * gunmetal otherwise. saveUrl writes back through the same store. The view model also keeps a
 * receiverRegistered flag, which the activity reads again after it is recreated.
 */
package com.brivolor.acomposer.subscribers;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.brivolor.acomposer.ComposerApplication;
import com.brivolor.acomposer.R;
import com.brivolor.acomposer.settings.CollectSubscribersUrlStore;
import com.brivolor.acomposer.share.UrlInputDialogFragment;

public class CollectSubscribersViewModel extends ViewModel {
    private final ComposerApplication app = ComposerApplication.getInstance();
    private final CollectSubscribersUrlStore linkSettings;
    /**
     * Read from the store once: each read posts the stored value again, and hasUrl runs on every
     * menu preparation, which that post triggers, so reading on each call never settles.
     */
    private final LiveData<String> urlLiveData;
    /**
     * Lives in the view model so that it survives recreation of the activity, which reads it in
     * onCreate.
     */
    private boolean receiverRegistered;

    public CollectSubscribersViewModel(CollectSubscribersUrlStore linkSettings) {
        this.linkSettings = linkSettings;
        this.urlLiveData = linkSettings.getCollectSubscribersUrl();
    }

    public LiveData<String> getUrlLiveData() {
        return urlLiveData;
    }

    /**
     * Null or empty gives the placeholder string; any other value is returned unchanged.
     */
    @NonNull
    @VisibleForTesting
    String getDisplayUrl(String url) {
        if (url == null || url.isEmpty()) {
            String placeholder = app.getString(R.string.collect_subscribers_placeholder);
            return placeholder;
        } else {
            return url;
        }
    }

    /**
     * A value equal to the placeholder text also gets the empty color. As a result, passing in
     * getDisplayUrl's output gives the same color as passing in null.
     */
    @VisibleForTesting
    int getUrlColor(String url) {
        int color;
        if (url == null || url.isEmpty() || url
                .equals(app.getString(R.string.collect_subscribers_placeholder))) {
            color = R.color.gunmetal_60;
        } else {
            color = R.color.gunmetal;
        }
        return color;
    }

    /**
     * Null and empty values are stored as they are. Any non-empty value first goes through
     * UrlInputDialogFragment.ensureScheme.
     */
    public void saveUrl(String url) {
        if (url == null || url.isEmpty()) {
            linkSettings.setCollectSubscribersUrl(url);
        } else {
            url = UrlInputDialogFragment.ensureScheme(url);
            linkSettings.setCollectSubscribersUrl(url);
        }
    }

    @VisibleForTesting
    boolean isReceiverRegistered() {
        return receiverRegistered;
    }

    @VisibleForTesting
    void setReceiverRegistered(boolean isRegistered) {
        receiverRegistered = isRegistered;
    }

    /**
     * Reads the cached LiveData value, so the result reflects the last value posted rather than
     * the store itself. Null or empty gives false.
     */
    @VisibleForTesting
    boolean hasUrl() {
        String link = getUrlLiveData().getValue();
        if (link != null && !link.isEmpty()) {
            return true;
        }
        return false;
    }
}
