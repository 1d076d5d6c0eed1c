// Stand-in for the app's content server: serves holidays, categories, wallpapers, scaled images and db nodes from its data folder.
package com.yalantis.myday.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class ContentServer {
    private final Path data;
    private HttpServer server;

    public ContentServer(Path data) {
        this.data = data;
    }

    public ContentServer() {
        this(Paths.get("stubs/server/data"));
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/events", ex -> send(ex, 200, "application/json", read("holidays.json")));
        server.createContext("/api/categories", this::categories);
        server.createContext("/api/wallpapers", this::wallpapers);
        server.createContext("/img/", this::image);
        server.createContext("/db/", this::node);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void categories(HttpExchange ex) throws IOException {
        JsonArray categories = JsonParser.parseString(new String(read("categories.json"), StandardCharsets.UTF_8)).getAsJsonArray();
        JsonObject wallpapers = wallpapers();
        for (JsonElement element : categories) {
            JsonObject category = element.getAsJsonObject();
            int count = 0;
            for (Map.Entry<String, JsonElement> entry : wallpapers.entrySet()) {
                if (entry.getValue().getAsString().equals(category.get("name").getAsString())) {
                    count++;
                }
            }
            category.addProperty("wallpapers_cnt", String.valueOf(count));
        }
        sendJson(ex, categories);
    }

    private void wallpapers(HttpExchange ex) throws IOException {
        String category = query(ex).get("category");
        JsonArray result = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : wallpapers().entrySet()) {
            if (entry.getValue().getAsString().equals(category)) {
                JsonObject picture = new JsonObject();
                picture.addProperty("image", entry.getKey());
                result.add(picture);
            }
        }
        sendJson(ex, result);
    }

    private void image(HttpExchange ex) throws IOException {
        String id = ex.getRequestURI().getPath().substring("/img/".length());
        Path file = data.resolve("images").resolve(id + ".png");
        if (!Files.exists(file)) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        BufferedImage source = ImageIO.read(file.toFile());
        Map<String, String> query = query(ex);
        int width = Integer.parseInt(query.getOrDefault("width", String.valueOf(source.getWidth())));
        int height = Integer.parseInt(query.getOrDefault("height", String.valueOf(source.getHeight())));
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = scaled.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(source, 0, 0, width, height, null);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(scaled, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private void node(HttpExchange ex) throws IOException {
        Path file = data.resolve("db").resolve(ex.getRequestURI().getPath().substring("/db/".length()));
        if (!Files.exists(file)) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        send(ex, 200, "application/json", Files.readString(file).replace("${base}", base).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject wallpapers() throws IOException {
        return JsonParser.parseString(new String(read("wallpapers.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private byte[] read(String name) throws IOException {
        return Files.readAllBytes(data.resolve(name));
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> result = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                result.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return result;
    }

    private static void sendJson(HttpExchange ex, JsonElement json) throws IOException {
        send(ex, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ContentServer server = args.length > 1 ? new ContentServer(Paths.get(args[1])) : new ContentServer();
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("ContentServer on http://127.0.0.1:" + port);
    }
}
