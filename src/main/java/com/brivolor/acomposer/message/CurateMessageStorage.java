package com.brivolor.acomposer.message;

import android.content.Context;

import com.brivolor.acomposer.R;
import com.brivolor.common.AwApplication;
import com.brivolor.common.logging.AwLogger;
import com.brivolor.common.util.CacheDirs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Provider of the CurateMessage Object for Curate Operations
 *
 */
public class CurateMessageStorage {
    private static final String LOG_TAG = CurateMessageStorage.class.getName();
    /**
     * Read once when the storage is built. While it is null, saving, loading and deleting do
     * nothing.
     */
    private Context context = AwApplication.getInstance();

    /**
     * Persists to local storage the current CurateMessage object.
     *
     * @param curateMessage the Curate Message
     */
    void saveMessage(CurateMessage curateMessage) {

        if (context != null) {
            // A null message is only rejected when a context is present.
            if (curateMessage == null) {
                throw new UnsupportedOperationException("curateMessage must not be null");
            }
            String directory = CacheDirs.getCacheDirectory(context).getAbsolutePath();
            // If the directory cannot be made, opening the file throws an IOException, which is
            // logged below.
            ensureDirectory(directory);

            FileOutputStream fo = null;
            ObjectOutputStream out = null;

            try {
                // Every save overwrites the single message.ser file in the cache directory.
                fo = new FileOutputStream(getMessageFile(directory));
                out = new ObjectOutputStream(fo);
                // CurateMessage declares no serialVersionUID, so changing its fields changes the
                // computed one and an older file no longer reads. loadMessage then logs the error
                // and returns null.
                out.writeObject(curateMessage);
            } catch (IOException e) {
                AwLogger.logException(LOG_TAG,
                        "There was an issue writing the curateMessage file", e);
            } finally {
                try {
                    // A stream that never opened is null here. Closing out closes fo as well; when
                    // out never opened, fo is closed alone. A null fo throws a
                    // NullPointerException, which is caught and logged rather than thrown.
                    if (out != null) {
                        out.close();
                    }
                    fo.close();
                } catch (IOException e) {
                    AwLogger.logException(LOG_TAG,
                            "There was an issue closing the curateMessage", e);
                } catch (NullPointerException e){
                    AwLogger.logException(LOG_TAG,
                            "There was an issue closing the curateMessage file", e);
                }
            }
        }
    }

    /**
     * Ensures the directory exists.
     *
     * @param directory the directory to use
     */
    private void ensureDirectory(String directory) {
        File dir = new File(directory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Retrieves the file for the Message
     *
     * @param directory the directory to use
     * @return the file for the message
     */
    private File getMessageFile(String directory) {
        return new File(directory, "message.ser");
    }


    /**
     * Retrieves a Persisted CurateMessage. If there is not one present, it creates a new CurateMessage with a default
     * subject to ensure continued use of the CurateMessage Object
     *
     * @return CurateMessage (Existing or new)
     */
    public CurateMessage getOrCreateMessage() {
        // A missing or unreadable file yields a new message with the default subject. That message
        // is not saved here.
        CurateMessage existingMessage = loadMessage();
        return (existingMessage == null)
                ? new CurateMessage(context.getString(R.string.default_subject))
                : existingMessage;
    }

    private CurateMessage loadMessage() {
        CurateMessage messageObject = null;
        if (context != null) {
            String directory = CacheDirs.getCacheDirectory(context).getAbsolutePath();
            File messageFile = getMessageFile(directory);
            if (messageFile.exists()) {
                FileInputStream fileStream = null;
                ObjectInputStream is = null;

                try {
                    fileStream = new FileInputStream(messageFile);
                    is = new ObjectInputStream(fileStream);
                    messageObject = (CurateMessage) is.readObject();
                } catch (IOException e) {
                    AwLogger.logException(LOG_TAG,
                            "There was an issue reading message file", e);
                } catch (ClassNotFoundException e) {
                    AwLogger.logException(LOG_TAG,
                            "There was an issue reading message file", e);
                } finally {
                    try {
                        // The file stream itself is closed: an empty or cut file fails in the header
                        // read, before is exists.
                        fileStream.close();
                    } catch (IOException e) {
                        AwLogger.logException(LOG_TAG,
                                "There was an issue closing the message file", e);
                    } catch (NullPointerException e) {
                        AwLogger.logException(LOG_TAG,
                                "There was an issue closing the message file", e);
                    }
                }
            }
        }

        return messageObject;
    }

    /**
     * Deletes the Persisted CurateMessage Object
     */
    public void deleteCurateMessage() {
        if (context != null) {
            File cacheDir = CacheDirs.getCacheDirectory(context);
            if (cacheDir != null) {
                File curFile = getMessageFile(cacheDir.getAbsolutePath());
                if (curFile != null) {
                    // The result is ignored, so a missing file is not an error. The message held
                    // in memory by MessageRepository is unaffected.
                    curFile.delete();
                }
            }
        }
    }

}
