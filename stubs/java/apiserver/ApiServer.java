/*
 * Stand-in for the app's API server, which cannot be had here: a small working server on a free
 * loopback port. It loads its catalogue from stubs/data/catalogue.json, keeps it in memory and
 * computes every answer of the endpoints that the app calls from that state and the request.
 * Media files are served from stubs/data/media under /media/.
 */
package apiserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ApiServer {

    public static class Category {
        public int id;
        public String name;
    }

    public static class Video {
        public int id;
        public String name;
        public int category_id;
        public String file;
        public String image;
        public int view;
        public Set<String> likes = new LinkedHashSet<>();
        public int owner;
        public String created_at;
    }

    public static class App {
        public int id;
        public String name;
        public String logo;
        public String link;
    }

    public static class User {
        public int id;
        public String name;
        public String token;
    }

    /**
     * The whole state; tests and runs may change it between requests.
     */
    public static class Catalogue {
        public Map<String, String> ads = new LinkedHashMap<>();
        public Map<String, String> settings = new LinkedHashMap<>();
        public List<Category> categories = new ArrayList<>();
        public List<Video> videos = new ArrayList<>();
        public List<App> apps = new ArrayList<>();
        public List<User> users = new ArrayList<>();
        /** notification token by device id, as sent to "token" */
        public Map<String, String> tokens = new HashMap<>();
    }

    private static final Gson gson = new Gson();
    /** Videos of a category that "home" lists */
    private static final int HOME_VIDEOS = 10;

    public final Catalogue data;
    private final HttpServer http;

    private ApiServer(Catalogue data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ApiServer start() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/stubs/catalogue.json")) {
            return new ApiServer(gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Catalogue.class));
        }
    }

    public void stop() {
        http.stop(0);
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /**
     * The base URL that the app's API calls are relative to.
     */
    public String baseUrl() {
        return address() + "api/";
    }

    private String media(String file) {
        return address() + "media/" + file;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/media/")) {
                serveMedia(exchange, path.substring("/media/".length()));
            } else if (path.startsWith("/api/") && exchange.getRequestMethod().equals("POST")) {
                Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String token = exchange.getRequestHeaders().getFirst("Authorization");
                synchronized (this) {
                    answer(exchange, path.substring("/api/".length()), form, token);
                }
            } else {
                send(exchange, 404, error());
            }
        } finally {
            exchange.close();
        }
    }

    private void serveMedia(HttpExchange exchange, String file) throws IOException {
        try (InputStream in = file.contains("/") ? null : ApiServer.class.getResourceAsStream("/stubs/media/" + file)) {
            if (in == null) {
                send(exchange, 404, error());
                return;
            }
            byte[] bytes = in.readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", file.endsWith(".mp4") ? "video/mp4" : "image/png");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private void answer(HttpExchange exchange, String endpoint, Map<String, String> form, String authorization) throws IOException {
        switch (endpoint) {
            case "ads_settings":
                send(exchange, 200, success(data.ads));
                return;
            case "settings":
                send(exchange, 200, success(data.settings));
                return;
            case "app/list": {
                List<Map<String, Object>> apps = new ArrayList<>();
                for (App app : page(data.apps, form)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", app.id);
                    row.put("name", app.name);
                    row.put("logo", media(app.logo));
                    row.put("video_url", app.link);
                    apps.add(row);
                }
                Map<String, Object> body = success(apps);
                body.put("recordsTotal", data.apps.size());
                send(exchange, 200, body);
                return;
            }
            case "token":
                data.tokens.put(form.get("device_id"), form.get("notification_id"));
                send(exchange, 200, success(form.get("device_id")));
                return;
            case "videos":
                send(exchange, 200, videoPage(form));
                return;
            case "trending_video": {
                List<Video> sorted = new ArrayList<>(data.videos);
                sorted.sort(Comparator.comparingInt((Video v) -> v.view).reversed());
                Map<String, Object> body = success(page(sorted, form).stream().map(v -> videoRow(v, null)).collect(Collectors.toList()));
                body.put("recordsTotal", sorted.size());
                send(exchange, 200, body);
                return;
            }
            case "video/like": {
                Video video = findVideo(form.get("video_id"));
                if (video == null) {
                    send(exchange, 200, error());
                    return;
                }
                if ("1".equals(form.get("status"))) {
                    video.likes.add(form.get("device_id"));
                } else if ("0".equals(form.get("status"))) {
                    video.likes.remove(form.get("device_id"));
                }
                send(exchange, 200, success(video.likes.size()));
                return;
            }
            case "video/view": {
                Video video = findVideo(form.get("video_id"));
                if (video == null) {
                    send(exchange, 200, error());
                    return;
                }
                video.view++;
                send(exchange, 200, success(video.view));
                return;
            }
            case "user/videos": {
                User user = findUser(authorization);
                if (user == null) {
                    send(exchange, 401, error());
                    return;
                }
                send(exchange, 200, success(userVideos(user)));
                return;
            }
            case "videos/delete": {
                User user = findUser(authorization);
                Video video = findVideo(form.get("video_id"));
                if (user == null) {
                    send(exchange, 401, error());
                } else if (video == null) {
                    send(exchange, 404, error());
                } else if (video.owner != user.id) {
                    send(exchange, 403, error());
                } else {
                    data.videos.remove(video);
                    send(exchange, 200, success(userVideos(user)));
                }
                return;
            }
            case "home": {
                List<Map<String, Object>> categories = new ArrayList<>();
                for (Category category : data.categories) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", category.id);
                    row.put("name", category.name);
                    row.put("videos", data.videos.stream()
                            .filter(v -> v.category_id == category.id)
                            .sorted(Comparator.comparing((Video v) -> v.created_at).reversed())
                            .limit(HOME_VIDEOS)
                            .map(v -> {
                                Map<String, Object> video = new LinkedHashMap<>();
                                video.put("id", v.id);
                                video.put("name", v.name);
                                video.put("image", media(v.image));
                                video.put("video_url", media(v.file));
                                video.put("view", v.view);
                                return video;
                            })
                            .collect(Collectors.toList()));
                    categories.add(row);
                }
                send(exchange, 200, success(categories));
                return;
            }
            default:
                send(exchange, 404, error());
        }
    }

    /**
     * "videos": filtered by category_id and by the videos that device_id likes, sorted by
     * order_column and order_by, then paged.
     */
    private Map<String, Object> videoPage(Map<String, String> form) {
        String categoryId = form.getOrDefault("category_id", "");
        String deviceId = form.get("device_id");
        List<Video> videos = data.videos.stream()
                .filter(v -> categoryId.isEmpty() || String.valueOf(v.category_id).equals(categoryId))
                .filter(v -> deviceId == null || v.likes.contains(deviceId))
                .collect(Collectors.toList());
        String column = form.getOrDefault("order_column", "");
        Comparator<Video> newest = Comparator.comparing((Video v) -> v.created_at).reversed();
        Comparator<Video> order;
        switch (column) {
            case "view":
                order = Comparator.comparingInt(v -> v.view);
                break;
            case "like":
                order = Comparator.comparingInt(v -> v.likes.size());
                break;
            case "created_at":
                order = Comparator.comparing(v -> v.created_at);
                break;
            case "popular":
                order = Comparator.comparingInt((Video v) -> v.view).reversed();
                break;
            default:
                order = newest;
        }
        boolean ascending = "asc".equalsIgnoreCase(form.get("order_by"));
        if ((column.equals("view") || column.equals("like") || column.equals("created_at")) && !ascending) {
            order = order.reversed();
        }
        videos.sort(order);
        String userDevice = form.get("user_device");
        Map<String, Object> body = success(page(videos, form).stream().map(v -> videoRow(v, userDevice)).collect(Collectors.toList()));
        body.put("recordsTotal", videos.size());
        return body;
    }

    private List<Map<String, Object>> userVideos(User user) {
        return data.videos.stream().filter(v -> v.owner == user.id).map(v -> videoRow(v, null)).collect(Collectors.toList());
    }

    private Map<String, Object> videoRow(Video v, String userDevice) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", v.id);
        row.put("name", v.name);
        row.put("image", media(v.image));
        row.put("video_url", media(v.file));
        row.put("view", v.view);
        row.put("like", v.likes.size());
        row.put("user_like", userDevice != null && v.likes.contains(userDevice) ? 1 : 0);
        row.put("created_at", v.created_at);
        row.put("category_id", v.category_id);
        row.put("category", data.categories.stream().filter(c -> c.id == v.category_id).map(c -> c.name).findFirst().orElse(""));
        return row;
    }

    /**
     * The rows start..start+length; an empty start is 0 and an empty length is the rest.
     */
    private static <T> List<T> page(List<T> rows, Map<String, String> form) {
        int start = Math.min(number(form.get("start"), 0), rows.size());
        int length = number(form.get("length"), rows.size());
        return new ArrayList<>(rows.subList(start, Math.min(rows.size(), start + length)));
    }

    private static int number(String value, int empty) {
        return value == null || value.isEmpty() ? empty : Integer.parseInt(value);
    }

    private Video findVideo(String id) {
        return data.videos.stream().filter(v -> String.valueOf(v.id).equals(id)).findFirst().orElse(null);
    }

    private User findUser(String authorization) {
        return data.users.stream().filter(u -> ("Bearer " + u.token).equals(authorization)).findFirst().orElse(null);
    }

    private static Map<String, Object> success(Object value) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", "success");
        body.put("data", value);
        return body;
    }

    private static Map<String, Object> error() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", "error");
        body.put("data", null);
        return body;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, Map<String, Object> body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
