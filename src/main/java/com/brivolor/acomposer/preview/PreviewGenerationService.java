/*
 * Generates previews from each incoming intent on the IntentService worker thread, one intent at a
 * time. A new generator holding a single audio source extractor is built for each intent.
 */
package com.brivolor.acomposer.preview;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.brivolor.common.html.preview.AudioSourceExtractor;
import com.brivolor.common.html.preview.PreviewGenerator;

import java.util.ArrayList;

public class PreviewGenerationService extends IntentService {

    //////////////////////////////
    // Public Methods
    //////////////////////////////

	public PreviewGenerationService() {
		// The class name becomes the worker thread's name.
		super(PreviewGenerationService.class.getName());
	}

	@Override
	protected void onHandleIntent(@Nullable final Intent intent) {
		ArrayList mediaSourceExtractors = new ArrayList<>();
		mediaSourceExtractors.add(new AudioSourceExtractor());

		PreviewGenerator previewGenerator = new PreviewGenerator(mediaSourceExtractors);
		previewGenerator.handleIntent(intent);
	}
}
