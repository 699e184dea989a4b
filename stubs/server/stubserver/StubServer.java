/*
 * Stand-in for every server the app talks to, all on this machine (127.0.0.1, the port given):
 * - /api/...                 the event's backend API (programme, users, chat, favourites, check-ins,
 *                            ratings, photos, maps)
 * - /images/<file>, /uploads/<id>.jpg   image hosting (placeholders in stubs/server/images, uploaded photos)
 * - /push/...                the push service (device tokens and their tags)
 * - /twitter/...             the Twitter API (app-only bearer token, search of tweets, posting a status)
 * Everything is kept in memory; the programme is read from src/main/assets/csbd_data.json.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class StubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String HOME_FILE = "src/main/assets/csbd_data.json";
    private static final String IMAGES_DIR = "stubs/server/images";
    private static final String JPEG_PREFIX = "data:image/jpeg;base64,";

    private final int port;
    private HttpServer server;

    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final List<JsonObject> groupMessages = new ArrayList<>();
    private final Map<Integer, Set<Integer>> favorites = new HashMap<>();
    private final List<JsonObject> checkins = new ArrayList<>();
    private final List<JsonObject> ratings = new ArrayList<>();
    private final List<JsonObject> posts = new ArrayList<>();
    private final Map<Integer, byte[]> uploads = new HashMap<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final Set<String> bearerTokens = new HashSet<>();
    private final List<JsonObject> tweets = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    /** An answer other than 200, sent as {"error": message}. */
    private static class HttpError extends Exception {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public StubServer(int port) {
        this.port = port;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new StubServer(8765).start();
        System.out.println("Stub server em http://127.0.0.1:8765/");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            List<String> path = new ArrayList<>();
            for (String part : ex.getRequestURI().getRawPath().split("/")) {
                if (!part.isEmpty()) {
                    path.add(URLDecoder.decode(part, "UTF-8"));
                }
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object reply = route(ex, ex.getRequestMethod(), path, body);
            if (reply instanceof byte[]) {
                out = (byte[]) reply;
                type = path.get(path.size() - 1).endsWith(".png") ? "image/png" : "image/jpeg";
            } else {
                out = GSON.toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (HttpError e) {
            status = e.status;
            out = error(e.getMessage());
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            // Gson's parse and type errors: the body is not what the endpoint takes.
            status = 400;
            out = error("corpo inválido: " + e.getMessage());
        } catch (Exception e) {
            status = 500;
            out = error(e.toString());
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * For the /twitter routes this shape differs from the Twitter API, which reports errors as an
     * "errors" array of objects that each hold a code and a message.
     */
    private static byte[] error(String message) {
        JsonObject e = new JsonObject();
        e.addProperty("error", message);
        return GSON.toJson(e).getBytes(StandardCharsets.UTF_8);
    }

    private Object route(HttpExchange ex, String method, List<String> p, String body) throws HttpError, IOException {
        int n = p.size();
        String root = n == 0 ? "" : n > 1 && p.get(0).equals("api") ? "api/" + p.get(1) : p.get(0);
        switch (method + " " + root) {
            case "GET api/home":
                return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(HOME_FILE)), StandardCharsets.UTF_8));
            case "POST api/users":
                if (n == 2) {
                    return saveUser(json(body));
                }
                if (n == 4 && p.get(3).equals("messages")) {
                    return sendMessage(user(p.get(2)), json(body));
                }
                if (n == 5 && p.get(3).equals("groupmessages")) {
                    return sendGroupMessage(user(p.get(2)), event(p.get(4)), json(body));
                }
                break;
            case "GET api/users":
                if (n == 4 && p.get(3).equals("messages")) {
                    return conversations(user(p.get(2)));
                }
                if (n == 5 && p.get(3).equals("messages")) {
                    return conversation(user(p.get(2)), user(p.get(4)));
                }
                if (n == 5 && p.get(3).equals("groupmessages")) {
                    user(p.get(2));
                    return groupMessages(event(p.get(4)));
                }
                break;
            case "POST api/events":
            case "DELETE api/events":
                if (n == 5) {
                    int eventId = event(p.get(2));
                    int userId = user(p.get(4));
                    switch (method + " " + p.get(3)) {
                        case "POST favorite":
                        case "DELETE favorite":
                            return favorite(userId, eventId, method.equals("POST"));
                        case "POST checkin":
                            return checkin(userId, eventId);
                        case "POST rating":
                            return rate(userId, eventId, json(body));
                    }
                }
                break;
            case "POST api/posts":
                if (n == 2) {
                    return post(json(body));
                }
                break;
            case "GET api/posts":
                if (n == 2) {
                    return timeline();
                }
                break;
            case "GET api/maps":
                if (n == 3) {
                    return map(p.get(2));
                }
                break;
            case "GET images":
                if (n == 2) {
                    return image(p.get(1));
                }
                break;
            case "GET uploads":
                byte[] upload = n == 2 ? uploads.get(id(p.get(1).replaceFirst("\\.jpg$", ""))) : null;
                if (upload != null) {
                    return upload;
                }
                break;
            case "POST push":
                if (n == 2 && p.get(1).equals("devices")) {
                    return register(json(body));
                }
                if (n == 4 && p.get(1).equals("devices") && p.get(3).equals("tags")) {
                    return setTag(device(p.get(2)), json(body));
                }
                break;
            case "GET push":
                if (n == 2 && p.get(1).equals("devices")) {
                    JsonArray all = new JsonArray();
                    devices.values().forEach(all::add);
                    return all;
                }
                if (n == 3 && p.get(1).equals("devices")) {
                    return device(p.get(2));
                }
                break;
            case "POST twitter":
                if (String.join("/", p).equals("twitter/oauth2/token")) {
                    return bearerToken(ex, form(body));
                }
                if (String.join("/", p).equals("twitter/1.1/statuses/update.json")) {
                    return tweet(form(body));
                }
                break;
            case "GET twitter":
                if (String.join("/", p).equals("twitter/1.1/search/tweets.json")) {
                    return search(ex, form(ex.getRequestURI().getRawQuery()));
                }
                break;
        }
        throw new HttpError(404, "não encontrado: " + method + " /" + String.join("/", p));
    }

    // ---- event backend ----

    private JsonObject saveUser(JsonObject body) throws HttpError {
        if (text(body, "name") == null) {
            throw new HttpError(400, "campo name ausente");
        }
        JsonObject user;
        String id = text(body, "id");
        if (id == null) {
            int newId = users.size() + 1;
            user = new JsonObject();
            user.addProperty("id", newId);
            users.put(newId, user);
        } else {
            user = users.get(user(id));
        }
        for (Map.Entry<String, JsonElement> field : body.entrySet()) {
            if (!field.getKey().equals("id") && !field.getKey().equals("last_message") && !field.getValue().isJsonNull()) {
                user.add(field.getKey(), field.getValue());
            }
        }
        return user;
    }

    private JsonObject sendMessage(int from, JsonObject body) throws HttpError {
        String text = required(body, "message");
        int to = user(required(body, "to_id"));
        JsonObject m = new JsonObject();
        m.addProperty("id", messages.size() + 1);
        m.addProperty("from_id", from);
        m.addProperty("to_id", to);
        m.addProperty("message", text);
        m.addProperty("time", System.currentTimeMillis());
        messages.add(m);
        return shown(m);
    }

    private JsonArray conversation(int userId, int otherId) {
        JsonArray list = new JsonArray();
        for (JsonObject m : messages) {
            int from = m.get("from_id").getAsInt();
            int to = m.get("to_id").getAsInt();
            if ((from == userId && to == otherId) || (from == otherId && to == userId)) {
                list.add(shown(m));
            }
        }
        return list;
    }

    /** The users this one has talked with, the most recent conversation first. */
    private JsonArray conversations(int userId) {
        JsonArray list = new JsonArray();
        Set<Integer> seen = new HashSet<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            JsonObject m = messages.get(i);
            int from = m.get("from_id").getAsInt();
            int to = m.get("to_id").getAsInt();
            int other = from == userId ? to : from;
            if ((from == userId || to == userId) && seen.add(other)) {
                JsonObject entry = users.get(other).deepCopy();
                entry.add("last_message", shown(m));
                list.add(entry);
            }
        }
        return list;
    }

    private JsonObject sendGroupMessage(int from, int eventId, JsonObject body) throws HttpError {
        JsonObject m = new JsonObject();
        m.addProperty("id", groupMessages.size() + 1);
        m.addProperty("from_id", from);
        m.addProperty("event_id", eventId);
        m.addProperty("message", required(body, "message"));
        m.addProperty("time", System.currentTimeMillis());
        groupMessages.add(m);
        return shownGroup(m);
    }

    private JsonArray groupMessages(int eventId) {
        JsonArray list = new JsonArray();
        for (JsonObject m : groupMessages) {
            if (m.get("event_id").getAsInt() == eventId) {
                list.add(shownGroup(m));
            }
        }
        return list;
    }

    /** A stored message as the app reads it: its time as time_ago. */
    private static JsonObject shown(JsonObject m) {
        JsonObject copy = m.deepCopy();
        copy.addProperty("time_ago", timeAgo(copy.remove("time").getAsLong()));
        return copy;
    }

    private JsonObject shownGroup(JsonObject m) {
        JsonObject copy = shown(m);
        copy.add("from_user", users.get(m.get("from_id").getAsInt()));
        return copy;
    }

    private static String timeAgo(long time) {
        long minutes = (System.currentTimeMillis() - time) / 60000;
        long hours = minutes / 60;
        long days = hours / 24;
        if (minutes < 1) {
            return "agora";
        } else if (hours < 1) {
            return "há " + minutes + (minutes == 1 ? " minuto" : " minutos");
        } else if (days < 1) {
            return "há " + hours + (hours == 1 ? " hora" : " horas");
        }
        return "há " + days + (days == 1 ? " dia" : " dias");
    }

    private JsonArray favorite(int userId, int eventId, boolean add) {
        Set<Integer> ids = favorites.computeIfAbsent(userId, k -> new LinkedHashSet<>());
        if (add) {
            ids.add(eventId);
        } else {
            ids.remove(eventId);
        }
        return GSON.toJsonTree(ids).getAsJsonArray();
    }

    private JsonObject checkin(int userId, int eventId) {
        JsonObject c = new JsonObject();
        c.addProperty("id", checkins.size() + 1);
        c.addProperty("user_app_id", userId);
        c.addProperty("event_id", eventId);
        checkins.add(c);
        return c;
    }

    private JsonArray rate(int userId, int eventId, JsonObject body) throws HttpError {
        JsonElement value = body.get("rating");
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) {
            throw new HttpError(400, "campo rating ausente");
        }
        JsonObject rating = null;
        for (JsonObject r : ratings) {
            if (r.get("user_app_id").getAsInt() == userId && r.get("event_id").getAsInt() == eventId) {
                rating = r;
            }
        }
        if (rating == null) {
            rating = new JsonObject();
            rating.addProperty("id", ratings.size() + 1);
            rating.addProperty("user_app_id", userId);
            rating.addProperty("event_id", eventId);
            ratings.add(rating);
        }
        rating.add("rating", value);
        JsonArray list = new JsonArray();
        for (JsonObject r : ratings) {
            if (r.get("user_app_id").getAsInt() == userId) {
                JsonObject copy = r.deepCopy();
                copy.add("user_app", users.get(userId));
                list.add(copy);
            }
        }
        return list;
    }

    private JsonObject post(JsonObject body) throws HttpError {
        int userId = user(required(body, "user_app_id"));
        String image = required(body, "image64");
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(image.substring(JPEG_PREFIX.length()));
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            bytes = new byte[0];
        }
        if (!image.startsWith(JPEG_PREFIX) || bytes.length == 0) {
            throw new HttpError(400, "image64 deve ser data:image/jpeg;base64,<dados>");
        }
        int id = posts.size() + 1;
        uploads.put(id, bytes);
        JsonObject post = new JsonObject();
        post.addProperty("id", id);
        post.addProperty("user_app_id", userId);
        post.addProperty("image_src", "uploads/" + id + ".jpg");
        posts.add(post);
        return post;
    }

    private JsonArray timeline() {
        JsonArray list = new JsonArray();
        for (int i = posts.size() - 1; i >= 0; i--) {
            JsonObject copy = posts.get(i).deepCopy();
            copy.add("user_app", users.get(copy.get("user_app_id").getAsInt()));
            list.add(copy);
        }
        return list;
    }

    /** The maps' own data: 1 is the stands map, with its pins as fractions of the image; 2 the 3D map. */
    private JsonObject map(String id) throws HttpError {
        int mapId = id(id);
        if (mapId != 1 && mapId != 2) {
            throw new HttpError(404, "mapa não encontrado");
        }
        JsonObject map = new JsonObject();
        JsonArray pins = new JsonArray();
        map.addProperty("id", mapId);
        map.addProperty("place_id", 1);
        if (mapId == 1) {
            map.addProperty("name", "Mapa de estandes");
            map.addProperty("image_src", "images/stands.png");
            pins.add(pin("0.25", "0.30", "Estande 1", "Credenciamento"));
            pins.add(pin("0.70", "0.35", "Estande 2", "Café e lounge"));
            pins.add(pin("0.50", "0.75", "Estande 3", ""));
        } else {
            map.addProperty("name", "Mapa 3D");
            map.addProperty("image_src", "images/map3d.png");
        }
        map.add("pins", pins);
        return map;
    }

    private static JsonObject pin(String x, String y, String name, String description) {
        JsonObject pin = new JsonObject();
        pin.addProperty("x", x);
        pin.addProperty("y", y);
        pin.addProperty("name", name);
        pin.addProperty("description", description);
        return pin;
    }

    private static byte[] image(String name) throws HttpError, IOException {
        Path file = Paths.get(IMAGES_DIR, name);
        if (!name.matches("[\\w-]+\\.\\w+") || !Files.isRegularFile(file)) {
            throw new HttpError(404, "imagem não encontrada");
        }
        return Files.readAllBytes(file);
    }

    /** A user id of the path or body; 404 when no such user. */
    private int user(String id) throws HttpError {
        try {
            int n = Integer.parseInt(id);
            if (users.containsKey(n)) {
                return n;
            }
        } catch (NumberFormatException e) {
            // falls through to 404
        }
        throw new HttpError(404, "usuário não encontrado: " + id);
    }

    /** An event id of the path; 404 unless the programme holds it. */
    private static int event(String id) throws HttpError, IOException {
        int eventId = id(id);
        JsonObject home = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(HOME_FILE)), StandardCharsets.UTF_8)).getAsJsonObject();
        if (home.has("headers")) {
            for (JsonElement header : home.getAsJsonArray("headers")) {
                for (JsonElement subheader : header.getAsJsonObject().getAsJsonArray("subheaders")) {
                    for (JsonElement event : subheader.getAsJsonObject().getAsJsonArray("events")) {
                        if (event.getAsJsonObject().get("id").getAsInt() == eventId) {
                            return eventId;
                        }
                    }
                }
            }
        }
        throw new HttpError(404, "evento não encontrado: " + id);
    }

    private static int id(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---- push service ----

    private JsonObject register(JsonObject body) throws HttpError {
        String token = required(body, "token");
        JsonObject device = devices.computeIfAbsent(token, k -> new JsonObject());
        device.addProperty("token", token);
        device.addProperty("app", text(body, "app"));
        device.addProperty("platform", text(body, "platform"));
        if (!device.has("tags")) {
            device.add("tags", new JsonObject());
        }
        return device;
    }

    private JsonObject setTag(JsonObject device, JsonObject body) throws HttpError {
        device.getAsJsonObject("tags").addProperty(required(body, "key"), text(body, "value"));
        return device;
    }

    private JsonObject device(String token) throws HttpError {
        if (!devices.containsKey(token)) {
            throw new HttpError(404, "dispositivo não encontrado: " + token);
        }
        return devices.get(token);
    }

    // ---- Twitter API ----

    private JsonObject bearerToken(HttpExchange ex, Map<String, String> form) throws HttpError {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String credentials = "";
        try {
            if (auth != null && auth.startsWith("Basic ")) {
                credentials = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            }
        } catch (IllegalArgumentException e) {
            // not base64: refused below
        }
        // Any key and secret pass as long as both sides of the colon are non-empty, whereas
        // Twitter checks them against a registered app.
        int colon = credentials.indexOf(':');
        if (colon < 1 || colon == credentials.length() - 1) {
            throw new HttpError(401, "credenciais Basic ausentes ou malformadas");
        }
        if (!"client_credentials".equals(form.get("grant_type"))) {
            throw new HttpError(400, "grant_type deve ser client_credentials");
        }
        // A new random token is issued on every call and all of them stay valid, whereas Twitter
        // gives an app the same bearer token until that token is invalidated.
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        bearerTokens.add(token);
        JsonObject answer = new JsonObject();
        answer.addProperty("token_type", "bearer");
        answer.addProperty("access_token", token);
        return answer;
    }

    private JsonObject search(HttpExchange ex, Map<String, String> query) throws HttpError {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !bearerTokens.contains(auth.substring(7).trim())) {
            throw new HttpError(401, "token bearer inválido");
        }
        String q = query.get("q");
        if (q == null || q.isEmpty()) {
            throw new HttpError(400, "parâmetro q ausente");
        }
        JsonArray statuses = new JsonArray();
        // Matches q as a case-insensitive substring of the text, newest first, over only the
        // statuses posted to this server; Twitter's search parses q as words and operators. The
        // answer carries only statuses, without Twitter's search_metadata.
        for (int i = tweets.size() - 1; i >= 0; i--) {
            if (tweets.get(i).get("text").getAsString().toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) {
                statuses.add(tweets.get(i));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("statuses", statuses);
        return answer;
    }

    private JsonObject tweet(Map<String, String> form) throws HttpError {
        String status = form.get("status");
        // No Authorization header is checked here, unlike Twitter, which takes this call only with
        // OAuth 1.0a user auth; the author's screen_name and profile_image_url come from the form
        // rather than from the signed-in account.
        String screenName = form.get("screen_name");
        if (status == null || status.isEmpty() || screenName == null || screenName.isEmpty()) {
            throw new HttpError(400, "status e screen_name são obrigatórios");
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject user = new JsonObject();
        user.addProperty("screen_name", screenName);
        user.addProperty("profile_image_url", form.getOrDefault("profile_image_url", "http://localhost:" + port + "/images/event.png"));
        JsonObject tweet = new JsonObject();
        // Ids count up from 1 and no id_str is set, while Twitter gives 64-bit ids along with an
        // id_str copy.
        tweet.addProperty("id", tweets.size() + 1);
        tweet.addProperty("created_at", format.format(new Date()));
        tweet.addProperty("text", status);
        tweet.add("user", user);
        tweets.add(tweet);
        return tweet;
    }

    // ---- bodies ----

    private static JsonObject json(String body) throws HttpError {
        JsonElement json = JsonParser.parseString(body);
        if (!json.isJsonObject()) {
            throw new HttpError(400, "corpo JSON deve ser um objeto");
        }
        return json.getAsJsonObject();
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return form;
    }

    /** A field as text (numbers too); null when absent, null or empty. */
    private static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        if (value == null || !value.isJsonPrimitive() || value.getAsString().isEmpty()) {
            return null;
        }
        return value.getAsString();
    }

    private static String required(JsonObject body, String key) throws HttpError {
        String value = text(body, key);
        if (value == null) {
            throw new HttpError(400, "campo " + key + " ausente");
        }
        return value;
    }
}
