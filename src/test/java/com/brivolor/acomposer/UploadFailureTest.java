/*
 * Checks how the main screen deals with a local image whose file cannot be copied. Without the
 * storage permission, the screen asks for it, and a refusal removes the raw content and shows the
 * deny message. With the permission granted, the same image leads to the upload error snackbar.
 * Both cases start the preview service for the block and wait on the looper through
 * ComposeJobsTest's helpers.
 */
package com.brivolor.acomposer;

import static com.brivolor.acomposer.ComposeJobsTest.idle;
import static com.brivolor.acomposer.ComposeJobsTest.runPreviewService;
import static com.brivolor.acomposer.ComposeJobsTest.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.TextView;

import com.brivolor.acomposer.attachment.Destination;
import com.brivolor.acomposer.attachment.UriMediaItem;
import com.brivolor.acomposer.content.ContentBlockHolder;
import com.brivolor.acomposer.di2.AppSingletons;
import com.brivolor.acomposer.message.MessageRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * A local image that cannot be copied: without the storage permission the main screen asks for
 * it (and a refusal drops the local raw cards); with it, the main screen shows the upload error.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadFailureTest {

    @After
    public void tearDown() {
        // Drains pending looper work so nothing from this test runs during the next one.
        idle();
    }

    @Test
    public void failedCopyAsksForPermissionOrShowsUploadError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MessageRepository messages = AppSingletons.getMessages();
        messages.reset();
        // The file is never created, so copying it always fails.
        Uri missing = Uri.fromFile(new File(app.getFilesDir(), "missing.png"));
        ActivityController<CurateViewActivity> controller = Robolectric.buildActivity(CurateViewActivity.class).setup();
        CurateViewActivity activity = controller.get();

        // Runs the preview service on the new block, which is what tries the copy.
        runPreviewService(messages.addRawContent(new UriMediaItem(missing, Destination.Type2.DIALOG)).getId());
        runUntil(() -> shadowOf(activity).getLastRequestedPermission() != null);
        // The screen asks for storage permission with request code 10001.
        assertEquals(10001, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(10001,
                new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        idle();
        // After a refusal the message no longer holds raw content, and the deny message is shown.
        assertFalse(messages.getMessageLiveData().getValue().hasRawContent());
        assertEquals(app.getString(R.string.external_permission_deny_message), snackbarText(activity));

        // with the permission, the screen listens for upload errors while a local image is in the message
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ContentBlockHolder image = messages.addRawContent(new UriMediaItem(missing, Destination.Type2.DIALOG));
        idle();
        // The screen goes through pause and resume after the image is added, before the preview
        // service runs for it.
        controller.pause().resume();
        runPreviewService(image.getId());
        runUntil(() -> app.getString(R.string.image_upload_error).equals(snackbarText(activity)));
    }

    private static String snackbarText(CurateViewActivity activity) {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        // Returns null when no snackbar is showing, so the wait keeps polling.
        return text == null ? null : text.getText().toString();
    }
}
