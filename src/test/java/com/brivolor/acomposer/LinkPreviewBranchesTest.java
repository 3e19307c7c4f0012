/*
 * Robolectric test running link previews against a local HTTP server whose one path fails on its
 * first request and returns a PNG afterwards. The test checks that the failed fetch leaves the
 * card as a raw media item and releases the request. Processing the same card again then fetches
 * the image and turns it into a destination card whose identifier is the address. The test also
 * checks that a picked-file intent whose request id is not a UUID is refused and leaves no
 * registration behind.
 */
package com.brivolor.acomposer;

import static com.brivolor.acomposer.ComposeJobsTest.idle;
import static com.brivolor.acomposer.ComposeJobsTest.runPreviewService;
import static com.brivolor.acomposer.ComposeJobsTest.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.brivolor.acomposer.attachment.Destination;
import com.brivolor.acomposer.attachment.SimpleDestination;
import com.brivolor.acomposer.attachment.UriMediaItem;
import com.brivolor.acomposer.content.ContentBlockHolder;
import com.brivolor.acomposer.di2.AppSingletons;
import com.brivolor.acomposer.message.CurateMessageManager;
import com.brivolor.acomposer.message.MessageRepository;
import com.brivolor.common.html.preview.PreviewGenerator;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Link previews beside the web page: a failed fetch leaves the raw card and releases its request,
 * so processing the card again retries it; an address that answers with an image becomes an
 * image card.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkPreviewBranchesTest {

    /**
     * Created inside the test and stopped without delay in tearDown.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        // Queued main-looper work is drained before the server that background fetches may still
        // reach is stopped.
        idle();
        server.stop(0);
    }

    @Test
    public void failedFetchIsRetriedAndImageAddressGivesImageCard() throws Exception {
        byte[] picture = ComposeJobsTest.png();
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back from getAddress to build the
        // address.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/photo", exchange -> {
            // The counter makes the first request answer 503 with no body (length -1), and every
            // later one answer 200 image/png with the picture bytes.
            boolean first = requests.incrementAndGet() == 1;
            exchange.getResponseHeaders().add("Content-Type", first ? "text/plain" : "image/png");
            exchange.sendResponseHeaders(first ? 503 : 200, first ? -1 : picture.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (!first) {
                    out.write(picture);
                }
            }
        });
        server.start();
        String photo = "http://localhost:" + server.getAddress().getPort() + "/photo";
        MessageRepository messages = AppSingletons.getMessages();
        messages.reset();

        // The address is stored as a raw card, and the preview service runs for that card's id.
        ContentBlockHolder<UriMediaItem> raw = messages.addRawContent(new UriMediaItem(Uri.parse(photo), Destination.Type2.DIALOG));
        runPreviewService(raw.getId());
        PreviewGenerator generator = new PreviewGenerator();
        // Waits for exactly one request and for the id to be released; this generator is built
        // only to ask whether the id is still registered.
        runUntil(() -> requests.get() == 1 && !generator.isRequestRegistered(raw.getId().toString()));
        // After the failure the card is still the raw UriMediaItem.
        assertTrue(messages.getItem(raw.getId()).getContentBlock() instanceof UriMediaItem);

        // Processing the raw card again starts a second fetch, which receives the image and
        // replaces the card with a SimpleDestination.
        CurateMessageManager.getInstance().processRawContent(raw);
        runPreviewService(raw.getId());
        runUntil(() -> messages.getItem(raw.getId()).getContentBlock() instanceof SimpleDestination);
        assertEquals(photo, ((SimpleDestination) messages.getItem(raw.getId()).getContentBlock()).getIdentifier());

        // a picked file whose request id is not a UUID is turned down, and the id is released
        Intent picked = new Intent().putExtra("com.brivolor.acomposer.preview.UUID_EXTRA", "picked-7")
                .putExtra("com.brivolor.acomposer.preview.RAW_URI_EXTRA", Uri.parse("content://media/external/images/media/7"));
        // The picked-file intent is handled directly, and afterwards its id must not be
        // registered.
        generator.handleIntent(picked);
        assertFalse(generator.isRequestRegistered("picked-7"));
    }
}
