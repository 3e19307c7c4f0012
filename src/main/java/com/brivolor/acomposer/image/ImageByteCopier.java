/*
 * Copies the bytes behind a content URI into a file, and manages temporary files named by UUID in
 * the application's files directory. copyTo opens the URI through the application's
 * ContentResolver and streams it in 32 KB chunks. getFile maps a UUID to "<uuid>.tmp", and delete
 * removes that same file, logging a warning when it cannot. Errors are logged instead of thrown,
 * so callers see failure only as a false result from copyTo or as a log entry from delete.
 */
package com.brivolor.acomposer.image;

import android.net.Uri;
import android.util.Log;

import com.brivolor.acomposer.ComposerApplication;
import com.brivolor.common.logging.AwLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class ImageByteCopier implements ImageUploadRepository.ByteCopier {
    @Override
    public boolean copyTo(Uri uri, File file) {
        boolean didCopy = false;

        // get our input stream
        InputStream is = null;
        FileOutputStream fos = null;

        // An IOException or SecurityException while opening leaves the stream null, so copyTo
        // returns false without creating the file.
        try {
            is = ComposerApplication.getInstance().getContentResolver().openInputStream(uri);
        } catch (IOException ioe) {
            AwLogger.logException("CurateByteCopier", "Unable to open stream for URI", ioe);
            is = null;
        } catch (SecurityException se) {
            AwLogger.logException("CurateByteCopier", "Unable to open stream for URI due to permissions issue", se);
            is = null;
        }

        // copy image bytes to temporary file
        if (is != null) {
            // didCopy turns true only after the read loop reaches end of stream (-1); an
            // IOException while reading or writing returns false.
            try {
                // open fileout stream
                fos = new FileOutputStream(file);

                // buffer size for processing input stream
                byte[] buf = new byte[32768];
                for (; ; ) {
                    int cc = is.read(buf); // read from stream
                    if (cc == -1)
                        break;
                    fos.write(buf, 0, cc); // write to file
                }
                didCopy = true;
            } catch (IOException ioe) {
                AwLogger.logException("CurateByteCopier", "Image cache operation error", ioe);
                didCopy = false;
            } finally {
                // close streams
                if (is != null)
                    try {
                        is.close();
                    } catch (IOException e) {
                        AwLogger.logException("CurateByteCopier", "Unable to close URI stream.", e);
                    }

                // Each stream is closed in its own try, so a failure closing the input still lets
                // the output close.
                if (fos != null)
                    try {
                        fos.close();
                    } catch (IOException e) {
                        AwLogger.logException("CurateByteCopier", "Unable to close image bytes output stream", e);
                    }
            }
        }

        return didCopy;
    }

    @Override
    public void delete(UUID uuid) {
        if (!getFile(uuid).delete())
            AwLogger.log(Log.WARN, "CurateByteCopier", "Unable to clean up file for uuid: " + uuid.toString());
    }

    @Override
    public File getFile(UUID uuid) {
        File dir = ComposerApplication.getInstance().getFilesDir();
        // Each UUID maps to its string form plus ".tmp"; delete removes exactly this path.
        return new File(dir, uuid.toString() + ".tmp");
    }
}
