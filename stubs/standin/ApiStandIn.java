/*
 * Stand-in for the app's HTTP API server, which can't be had here: a small working replacement on
 * http://localhost:8765 with its state (an account, its lists, broadcasts and images) in memory.
 * Calls under /1.0/ need a bearer token issued by the OAuth stand-in; the images and archive pages
 * it hands out are served to anyone.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class ApiStandIn {

    public static final int PORT = 8765;
    public static final String BASE_URL = "http://localhost:" + PORT;

    private static final String SCHEDULE_FORMAT = "yyyy-MM-dd'T'HH:mmZ";
    private static final long ACCOUNT_ID = 1001;

    private static final Pattern ACCOUNTS = Pattern.compile("/1\\.0/accounts");
    private static final Pattern LISTS = Pattern.compile("/1\\.0/accounts/(\\d+)/lists");
    private static final Pattern BROADCASTS = Pattern.compile("/1\\.0/accounts/(\\d+)/lists/(\\d+)/broadcasts");
    private static final Pattern SCHEDULE = Pattern.compile("/1\\.0/accounts/(\\d+)/lists/(\\d+)/broadcasts/(\\d+)/schedule");
    private static final Pattern IMAGES = Pattern.compile("/1\\.0/accounts/(\\d+)/images");
    private static final Pattern IMAGE = Pattern.compile("/images/([0-9a-f-]+)");
    private static final Pattern ARCHIVE = Pattern.compile("/archive/(\\d+)");

    /** A list of an account, with JSON names as the app reads them. */
    private static final class HeldList {
        final long id;
        final String uuid = UUID.randomUUID().toString();
        final String name;
        final int subscribers;

        HeldList(long id, String name, int subscribers) {
            this.id = id;
            this.name = name;
            this.subscribers = subscribers;
        }

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("list_id", id);
            json.addProperty("list", uuid);
            json.addProperty("list_name", name);
            json.addProperty("subscriber_count", subscribers);
            json.addProperty("subscriber_delta", 0);
            return json;
        }
    }

    /** A broadcast as the server holds it: what was created, and its schedule once one was set. */
    public static final class HeldBroadcast {
        private final long id;
        private final long accountId;
        private final long listId;
        private final String subject;
        private final String bodyHtml;
        private final boolean archived;
        private volatile String scheduledFor;

        HeldBroadcast(long id, long accountId, long listId, String subject, String bodyHtml, boolean archived) {
            this.id = id;
            this.accountId = accountId;
            this.listId = listId;
            this.subject = subject;
            this.bodyHtml = bodyHtml;
            this.archived = archived;
        }

        public long getId() {
            return id;
        }

        public long getAccountId() {
            return accountId;
        }

        public long getListId() {
            return listId;
        }

        public String getSubject() {
            return subject;
        }

        public String getBodyHtml() {
            return bodyHtml;
        }

        public boolean isArchived() {
            return archived;
        }

        /** The public page of the broadcast, or null when it is not archived. */
        public String getArchiveUrl() {
            return archived ? BASE_URL + "/archive/" + id : null;
        }

        /** The scheduled_for value as accepted (yyyy-MM-dd'T'HH:mm+0000), or null until scheduled. */
        public String getScheduledFor() {
            return scheduledFor;
        }

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("broadcast_id", id);
            json.addProperty("archive_url", getArchiveUrl());
            json.addProperty("subject", subject);
            json.addProperty("body_html", bodyHtml);
            json.addProperty("is_archived", archived);
            json.addProperty("scheduled_for", scheduledFor);
            return json;
        }
    }

    /** An image the server serves, with its media type. */
    private static final class Image {
        final byte[] data;
        final String contentType;

        Image(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }

    /** A failed call, answered with the API's error body. */
    private static final class ApiException extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        final String type;

        ApiException(int status, String type, String message) {
            super(message);
            this.status = status;
            this.type = type;
        }
    }

    private final OAuthStandIn oauth;
    private final Map<Long, Map<Long, HeldList>> accounts = new LinkedHashMap<>();
    private final Map<Long, HeldBroadcast> broadcasts = new LinkedHashMap<>();
    private final Map<String, Image> images = new HashMap<>();
    private long nextListId = 1;
    private long nextBroadcastId = 5001;

    ApiStandIn(OAuthStandIn oauth) throws IOException {
        this.oauth = oauth;
        accounts.put(ACCOUNT_ID, new LinkedHashMap<>());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", this::handle);
        Http.startAsDaemon(server);
    }

    /** The id of the account the signed-in user owns. */
    public long getAccountId() {
        return ACCOUNT_ID;
    }

    /**
     * Adds a list to the account and returns its id.
     */
    public synchronized long addList(String name, int subscribers) {
        long id = nextListId++;
        accounts.get(ACCOUNT_ID).put(id, new HeldList(id, name, subscribers));
        return id;
    }

    /** Deletes a list from the account, as the owner may do on the web. */
    public synchronized void removeList(long id) {
        accounts.get(ACCOUNT_ID).remove(id);
    }

    /**
     * Stores an image, as an upload would, and returns the URL it is served at.
     */
    public synchronized String addImage(byte[] data, String contentType) {
        String id = UUID.randomUUID().toString();
        images.put(id, new Image(data, contentType));
        return BASE_URL + "/images/" + id;
    }

    /** The broadcasts created so far, oldest first. */
    public synchronized List<HeldBroadcast> getBroadcasts() {
        return new ArrayList<>(broadcasts.values());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        try {
            Matcher m;
            if ((m = IMAGE.matcher(path)).matches() && method.equals("GET")) {
                Image image;
                synchronized (this) {
                    image = images.get(m.group(1));
                }
                if (image == null) {
                    throw new ApiException(404, "NotFoundError", "no image " + m.group(1));
                }
                Http.send(exchange, 200, image.contentType, image.data);
                return;
            }
            if ((m = ARCHIVE.matcher(path)).matches() && method.equals("GET")) {
                HeldBroadcast broadcast;
                synchronized (this) {
                    broadcast = broadcasts.get(Long.parseLong(m.group(1)));
                }
                if (broadcast == null || !broadcast.isArchived()) {
                    throw new ApiException(404, "NotFoundError", "no archived broadcast " + m.group(1));
                }
                Http.send(exchange, 200, "text/html; charset=utf-8", broadcast.getBodyHtml().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!path.startsWith("/1.0/")) {
                throw new ApiException(404, "NotFoundError", "nothing at " + path);
            }
            authenticate(exchange);
            if (ACCOUNTS.matcher(path).matches()) {
                requireMethod(method, "GET");
                Http.sendJson(exchange, 200, accounts());
            } else if ((m = LISTS.matcher(path)).matches()) {
                requireMethod(method, "GET");
                Http.sendJson(exchange, 200, lists(Long.parseLong(m.group(1))));
            } else if ((m = BROADCASTS.matcher(path)).matches()) {
                requireMethod(method, "POST");
                HeldBroadcast broadcast = createBroadcast(Long.parseLong(m.group(1)), Long.parseLong(m.group(2)), Http.readForm(exchange));
                Http.sendJson(exchange, 201, broadcast.toJson());
            } else if ((m = SCHEDULE.matcher(path)).matches()) {
                requireMethod(method, "POST");
                HeldBroadcast broadcast = schedule(Long.parseLong(m.group(1)), Long.parseLong(m.group(2)),
                        Long.parseLong(m.group(3)), Http.readForm(exchange).get("scheduled_for"));
                Http.sendJson(exchange, 200, broadcast.toJson());
            } else if ((m = IMAGES.matcher(path)).matches()) {
                requireMethod(method, "POST");
                Http.sendJson(exchange, 200, images(Long.parseLong(m.group(1)), exchange));
            } else {
                throw new ApiException(404, "NotFoundError", "nothing at " + path);
            }
        } catch (ApiException e) {
            if (e.status == 401) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Bearer realm=\"api\", error=\"invalid_token\"");
            }
            JsonObject error = new JsonObject();
            error.addProperty("type", e.type);
            error.addProperty("message", e.getMessage());
            error.addProperty("status", e.status);
            error.addProperty("documentation_url", BASE_URL + "/docs/errors#" + e.type);
            JsonObject body = new JsonObject();
            body.add("error", error);
            Http.sendJson(exchange, e.status, body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            Http.send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void authenticate(HttpExchange exchange) throws ApiException {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Bearer ") || !oauth.isValidAccessToken(header.substring(7).trim())) {
            throw new ApiException(401, "UnauthorizedError", "a valid bearer token is required");
        }
    }

    private static void requireMethod(String method, String allowed) throws ApiException {
        if (!method.equals(allowed)) {
            throw new ApiException(405, "MethodNotAllowed", method + " is not allowed here");
        }
    }

    private synchronized JsonObject accounts() {
        JsonArray entries = new JsonArray();
        for (long id : accounts.keySet()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", id);
            entries.add(entry);
        }
        JsonObject json = new JsonObject();
        json.add("entries", entries);
        return json;
    }

    private synchronized Map<Long, HeldList> account(long accountId) throws ApiException {
        Map<Long, HeldList> lists = accounts.get(accountId);
        if (lists == null) {
            throw new ApiException(404, "NotFoundError", "no account " + accountId);
        }
        return lists;
    }

    private synchronized JsonObject lists(long accountId) throws ApiException {
        JsonArray entries = new JsonArray();
        for (HeldList list : account(accountId).values()) {
            entries.add(list.toJson());
        }
        JsonObject json = new JsonObject();
        json.add("entries", entries);
        return json;
    }

    private synchronized HeldBroadcast createBroadcast(long accountId, long listId, Map<String, String> form) throws ApiException {
        if (!account(accountId).containsKey(listId)) {
            throw new ApiException(404, "NotFoundError", "no list " + listId + " in account " + accountId);
        }
        String subject = form.get("subject");
        String bodyHtml = form.get("body_html");
        if (subject == null || subject.trim().isEmpty() || bodyHtml == null || bodyHtml.trim().isEmpty()) {
            throw new ApiException(400, "ValidationError", "subject and body_html are required");
        }
        HeldBroadcast broadcast = new HeldBroadcast(nextBroadcastId++, accountId, listId, subject, bodyHtml,
                !"false".equals(form.get("is_archived")));
        broadcasts.put(broadcast.getId(), broadcast);
        return broadcast;
    }

    /**
     * Sets the send time. A time before the current minute (less one, for a minute that turned while
     * the request was on its way) has expired.
     */
    private synchronized HeldBroadcast schedule(long accountId, long listId, long broadcastId, String scheduledFor)
            throws ApiException {
        account(accountId);
        HeldBroadcast broadcast = broadcasts.get(broadcastId);
        if (broadcast == null || broadcast.getAccountId() != accountId || broadcast.getListId() != listId) {
            throw new ApiException(404, "NotFoundError", "no broadcast " + broadcastId + " on list " + listId);
        }
        SimpleDateFormat format = new SimpleDateFormat(SCHEDULE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        long time;
        try {
            if (scheduledFor == null || !scheduledFor.matches("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}[+-]\\d{4}")) {
                throw new ParseException(String.valueOf(scheduledFor), 0);
            }
            time = format.parse(scheduledFor).getTime();
        } catch (ParseException e) {
            throw new ApiException(400, "ValidationError", "scheduled_for must look like 2024-01-31T09:30+0000, not " + scheduledFor);
        }
        long currentMinute = System.currentTimeMillis() / 60000 * 60000;
        if (time < currentMinute - 60000) {
            throw new ApiException(400, "BroadcastDatetimeExpired", "scheduled_for " + scheduledFor + " is in the past");
        }
        broadcast.scheduledFor = scheduledFor;
        return broadcast;
    }

    /**
     * Uploads (multipart: one image file per part, tagged with the part name) or transforms (JSON
     * ImageTransformSpecs) images; either way answers one {tag, image_url} per image, in order.
     */
    private JsonArray images(long accountId, HttpExchange exchange) throws IOException, ApiException {
        account(accountId);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = Http.readBody(exchange);
        JsonArray results = new JsonArray();
        if (contentType != null && contentType.toLowerCase(Locale.US).startsWith("multipart/form-data")) {
            List<Part> parts = parseMultipart(contentType, body);
            if (parts.isEmpty()) {
                throw new ApiException(400, "ValidationError", "no image parts");
            }
            for (Part part : parts) {
                if (decode(part.data) == null) {
                    throw new ApiException(400, "ValidationError", "part " + part.name + " is not an image");
                }
                results.add(result(part.name, addImage(part.data, part.contentType)));
            }
            return results;
        }

        JsonArray specs;
        try {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            specs = json.getAsJsonObject().getAsJsonArray("images");
        } catch (JsonParseException | IllegalStateException | ClassCastException e) {
            specs = null;
        }
        if (specs == null) {
            throw new ApiException(400, "ValidationError", "expected multipart images or JSON {\"images\":[…]}");
        }
        for (JsonElement element : specs) {
            JsonObject spec = element.getAsJsonObject();
            String tag = string(spec, "content_id");
            String source = string(spec, "source_image_url");
            String method = string(spec, "transform_method");
            int width = spec.has("width") ? spec.get("width").getAsInt() : 0;
            int height = spec.has("height") ? spec.get("height").getAsInt() : 0;
            if (tag == null || source == null || width <= 0 || height <= 0) {
                throw new ApiException(400, "ValidationError", "each image needs content_id, source_image_url, width and height");
            }
            if (!"pad".equals(method)) {
                throw new ApiException(400, "ValidationError", "transform_method " + method + " is not supported");
            }
            BufferedImage image = decode(fetch(source));
            if (image == null) {
                throw new ApiException(400, "ImageTransformFailed", source + " is not an image");
            }
            results.add(result(tag, addImage(pad(image, width, height), "image/png")));
        }
        return results;
    }

    private static String string(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject result(String tag, String url) {
        JsonObject json = new JsonObject();
        json.addProperty("tag", tag);
        json.addProperty("image_url", url);
        return json;
    }

    /** Reads a source image: this server's own from memory, others over http(s). */
    private byte[] fetch(String source) throws ApiException {
        Matcher own = IMAGE.matcher(source.startsWith(BASE_URL) ? source.substring(BASE_URL.length()) : "");
        if (own.matches()) {
            synchronized (this) {
                Image image = images.get(own.group(1));
                if (image != null) {
                    return image.data;
                }
            }
            throw new ApiException(400, "ImageTransformFailed", "no image at " + source);
        }
        try {
            URL url = new URL(source);
            if (!url.getProtocol().equals("http") && !url.getProtocol().equals("https")) {
                throw new IOException("not an http(s) URL");
            }
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != 200) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            }
        } catch (IOException e) {
            throw new ApiException(400, "ImageTransformFailed", "could not read " + source + ": " + e.getMessage());
        }
    }

    private static BufferedImage decode(byte[] data) {
        try {
            return ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException e) {
            return null;
        }
    }

    /** Fits the image inside width x height (never enlarged) and centres it on white: a PNG. */
    private static byte[] pad(BufferedImage source, int width, int height) throws IOException {
        double scale = Math.min(1.0, Math.min((double) width / source.getWidth(), (double) height / source.getHeight()));
        int w = Math.max(1, (int) Math.round(source.getWidth() * scale));
        int h = Math.max(1, (int) Math.round(source.getHeight() * scale));
        BufferedImage padded = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = padded.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(source, (width - w) / 2, (height - h) / 2, w, h, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(padded, "png", out);
        return out.toByteArray();
    }

    /** One part of a multipart/form-data body. */
    private static final class Part {
        final String name;
        final String contentType;
        final byte[] data;

        Part(String name, String contentType, byte[] data) {
            this.name = name;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private static List<Part> parseMultipart(String contentType, byte[] body) throws ApiException {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) {
            throw new ApiException(400, "ValidationError", "multipart body without boundary");
        }
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length;
            if (headersStart + 1 < body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') {
                break;
            }
            headersStart += 2; // CRLF after the delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                throw new ApiException(400, "ValidationError", "malformed multipart body");
            }
            String name = null;
            String type = "application/octet-stream";
            for (String line : new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase(Locale.US);
                if (lower.startsWith("content-disposition:")) {
                    Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(line);
                    if (n.find()) {
                        name = n.group(1);
                    }
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring("content-type:".length()).trim();
                }
            }
            if (name == null) {
                throw new ApiException(400, "ValidationError", "a multipart part has no name");
            }
            parts.add(new Part(name, type, Arrays.copyOfRange(body, headersEnd + 4, next)));
            start = next + 2;
        }
        return Collections.unmodifiableList(parts);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
