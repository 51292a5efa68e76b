/*
 * Stand-in for the app's content and push server (the real one can't be had here); see README.md.
 * It serves a content folder on localhost: webapp/ is the web app, media/ the collateral files.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Answers the app's requests, with the JSON names its models use:
 * POST /api/build gives the web app's BuildDate (its newest file) and zip URL;
 * POST /api/config gives the media newer than LastUpdateDate (all when it is empty);
 * POST /api/file gives one media file's definition, or an empty body;
 * POST /push/register and /push/unregister record and drop a device token;
 * GET /files/index.rar and /files/media/NAME give the files.
 */
public class ContentServer {

    /** The port the app's config_base_url and config_push_base_url name. */
    public static final int PORT = 8765;

    private static final Gson GSON = new Gson();

    private final File webapp;
    private final File media;
    private final String base;
    private final HttpServer server;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public ContentServer(File content, int port) throws IOException {
        webapp = new File(content, "webapp");
        media = new File(content, "media");
        base = "http://localhost:" + port;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/build", exchange -> answer(exchange, build()));
        server.createContext("/api/config", exchange -> answer(exchange, config(body(exchange))));
        server.createContext("/api/file", exchange -> answer(exchange, file(body(exchange))));
        server.createContext("/push/register", exchange -> {
            tokens.add(body(exchange).get("deviceToken").getAsString());
            answer(exchange, "");
        });
        server.createContext("/push/unregister", exchange -> {
            tokens.remove(body(exchange).get("deviceToken").getAsString());
            answer(exchange, "");
        });
        server.createContext("/files/index.rar", exchange -> send(exchange, 200, zip(webapp)));
        server.createContext("/files/media/", exchange -> {
            File file = new File(media, exchange.getRequestURI().getPath().substring("/files/media/".length()));
            if (file.isFile() && file.getParentFile().equals(media)) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
    }

    public ContentServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The device tokens registered now. */
    public Set<String> tokens() {
        return tokens;
    }

    private String build() {
        JsonObject build = new JsonObject();
        build.addProperty("BuildDate", date(newest(webapp)));
        build.addProperty("Url", base + "/files/index.rar");
        return GSON.toJson(build);
    }

    private String config(JsonObject request) {
        long since = parseSqlDate(request.has("LastUpdateDate") ? request.get("LastUpdateDate").getAsString() : "");
        JsonArray list = new JsonArray();
        File[] files = media.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.lastModified() > since) {
                    list.add(definition(file));
                }
            }
        }
        return GSON.toJson(list);
    }

    private String file(JsonObject request) {
        File file = new File(media, request.get("Filename").getAsString());
        return file.isFile() && file.getParentFile().equals(media) ? GSON.toJson(definition(file)) : "";
    }

    private JsonObject definition(File file) {
        JsonObject definition = new JsonObject();
        definition.addProperty("LastUpdateDate", date(file.lastModified()));
        definition.addProperty("CompressedSize", file.length());
        definition.addProperty("ContentId", file.getName());
        definition.addProperty("Filename", file.getName());
        definition.addProperty("Delete", false);
        definition.addProperty("Url", base + "/files/media/" + URLEncoder.encode(file.getName(), StandardCharsets.UTF_8)
                .replace("+", "%20"));
        return definition;
    }

    private static String date(long millis) {
        return "/Date(" + millis + ")/";
    }

    /** The app sends the date as yyyy-MM-dd'T'HH:mm:ss.SSSZ, or "" for everything. */
    private static long parseSqlDate(String date) {
        try {
            return date.isEmpty() ? Long.MIN_VALUE : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(date).getTime();
        } catch (ParseException e) {
            return Long.MIN_VALUE;
        }
    }

    private static long newest(File folder) {
        long newest = folder.lastModified();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                newest = Math.max(newest, file.isDirectory() ? newest(file) : file.lastModified());
            }
        }
        return newest;
    }

    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addToZip(zip, folder, "");
        }
        return bytes.toByteArray();
    }

    private static void addToZip(ZipOutputStream zip, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                zip.putNextEntry(new ZipEntry(prefix + file.getName() + "/"));
                zip.closeEntry();
                addToZip(zip, file, prefix + file.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
    }

    private static JsonObject body(HttpExchange exchange) {
        return GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Serves the content folder given as the argument until the process is stopped. */
    public static void main(String[] args) throws IOException {
        new ContentServer(new File(args.length > 0 ? args[0] : "stubs/sample"), PORT).start();
        System.out.println("Content server on http://localhost:" + PORT);
    }
}
