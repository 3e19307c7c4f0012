/*
 * Keeps one URL setting in the app's default shared preferences and mirrors it into a LiveData so
 * observers see both the stored value and later changes. Reading posts the stored value again
 * before returning the LiveData; writing saves the value or removes it, then posts the result.
 */
package com.brivolor.acomposer.settings;

import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import com.brivolor.acomposer.ComposerApplication;

public class CollectSubscribersUrlStore {
    public static final String PREFERENCE_COLLECT_SUBSCRIBERS_URL = "com.brivolor.acomposer.collect_subscribers_url";

    private final MutableLiveData<String> collectSubscribersUrl = new MutableLiveData<>();

    public LiveData<String> getCollectSubscribersUrl() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ComposerApplication.getInstance());
        // postValue is asynchronous, so the returned LiveData may not hold the stored value yet; a
        // missing key posts null.
        collectSubscribersUrl.postValue(sharedPreferences.getString(PREFERENCE_COLLECT_SUBSCRIBERS_URL, null));
        return collectSubscribersUrl;
    }

    public void setCollectSubscribersUrl(String collectSubscribersUrl) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ComposerApplication.getInstance()).edit();

        // Null and empty input both delete the key and are published as null, so observers never
        // receive an empty string.
        if (collectSubscribersUrl == null || collectSubscribersUrl.isEmpty()) {
            editor.remove(PREFERENCE_COLLECT_SUBSCRIBERS_URL);
            collectSubscribersUrl = null;
        }
        else {
            editor.putString(PREFERENCE_COLLECT_SUBSCRIBERS_URL, collectSubscribersUrl);
        }

        // apply writes to disk in the background; the post below does not wait for it.
        editor.apply();

        this.collectSubscribersUrl.postValue(collectSubscribersUrl);
    }
}
