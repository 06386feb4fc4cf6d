// Stand-in for the news service the app calls (static configuration, section feeds, search, article
// details and read marking, custom sections, subscriber and Google sign-in, sign-out, news tips).
// Serves the files in stubs/server/data on 127.0.0.1, under the paths and parameter names of
// src/main/res/values/api.xml, and keeps sessions, read marks, consents and tips in memory.
package newsservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NewsServer {
    public static final int DEFAULT_PORT = 80;
    /** Matches per search page, and articles per feed request. */
    public static final int SEARCH_PAGE_SIZE = 5, FEED_SIZE = 6;
    /** Name of the session cookie; the app looks for the remember_web_ prefix. */
    public static final String SESSION_COOKIE = "remember_web_newsbreak";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final NewsData data;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();  // session id -> account uuid
    private final List<String> reads = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, String>> tips = Collections.synchronizedList(new ArrayList<>());
    private final Set<String> consents = Collections.synchronizedSet(new HashSet<>());

    private NewsServer(int port) throws IOException {
        data = new NewsData(Paths.get("").toAbsolutePath());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the service on 127.0.0.1:port, reading api.xml and the data from the working directory. */
    public static NewsServer start(int port) throws IOException {
        return new NewsServer(port);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Article ids marked read, in order. */
    public List<String> reads() {
        synchronized (reads) {
            return new ArrayList<>(reads);
        }
    }

    /** Tips received, each keyed by the api.xml parameter names (name, body, email, phone). */
    public List<Map<String, String>> tips() {
        synchronized (tips) {
            return new ArrayList<>(tips);
        }
    }

    /** Google ID tokens whose accounts gave CASL consent while this server ran. */
    public Set<String> caslConsents() {
        synchronized (consents) {
            return new HashSet<>(consents);
        }
    }

    /** Open sessions: session id (the cookie's value) -> account uuid. */
    public Map<String, String> sessions() {
        return new HashMap<>(sessions);
    }

    /** Stops listing these topics and authors among the custom sections, as the service's editors may. */
    public void unlist(String... slugs) {
        Collections.addAll(data.unlisted, slugs);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("News service stand-in listening on http://127.0.0.1:" + port + "/");
    }

    private static final class Reply {
        final int status;
        final String body;
        final String cookie;

        Reply(int status, JsonElement json, String cookie) {
            this.status = status;
            this.body = GSON.toJson(json);
            this.cookie = cookie;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(ex);
        } catch (RuntimeException e) {
            reply = fail(500, "server-error", String.valueOf(e));
        }
        if (reply == null) return;  // a media file was sent
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (reply.cookie != null) ex.getResponseHeaders().add("Set-Cookie", reply.cookie);
        ex.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath(), base = null;
        for (String api : new String[]{data.name("NEWS_BREAK_API2"), data.name("NEWS_BREAK_API")}) {
            String prefix = URI.create(api).getRawPath();
            if (path.startsWith(prefix)) {
                base = api;
                path = URLDecoder.decode(path.substring(prefix.length()), StandardCharsets.UTF_8);
                break;
            }
        }
        if (base == null) return fail(404, "not-found", "No such service.");
        if (path.startsWith("media/")) {
            String file = path.substring("media/".length());
            if (!data.hasMedia(file)) return fail(404, "not-found", "No such file.");
            byte[] bytes = Files.readAllBytes(data.media.resolve(file));
            ex.getResponseHeaders().set("Content-Type", file.endsWith(".png") ? "image/png" : "application/octet-stream");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
            return null;
        }
        Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
        params.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        if (!data.name("NEWS_BREAK_SECRET").equals(params.get(data.name("news_break_api_key")))) {
            return fail(403, "apikey-no-permission", "This application may not use the news service.");
        }
        String sessionId = params.get(data.name("session_id"));
        if (sessionId != null && !sessions.containsKey(sessionId)) {
            return fail(401, "app-account-no-permission", "Your session has ended. Please sign in again.");
        }
        if (sessionId == null) sessionId = cookieSession(ex);
        boolean get = "GET".equals(ex.getRequestMethod()), post = "POST".equals(ex.getRequestMethod());
        String readUrl = data.name("news_break_articles_read_url"), detailsUrl = data.name("news_break_articles_details_url");
        String sectionUrl = data.name("news_break_section_url");
        if (get && path.equals(data.name("news_break_static_content"))) return staticContent(base);
        if (get && path.startsWith(sectionUrl)) return feed(path.substring(path.lastIndexOf('/') + 1), params, base);
        if (get && path.equals(data.name("news_break_search_url"))) return search(params, base);
        if (get && path.startsWith(readUrl)) return markRead(path.substring(readUrl.length()));
        if (get && path.startsWith(detailsUrl)) return details(path.substring(detailsUrl.length()), base);
        if (get && path.equals(data.name("news_break_custom_sections_url"))) return customSections(base);
        if (post && path.equals(data.name("news_break_signin_subscriber"))) return signInSubscriber(params);
        if (post && path.equals(data.name("news_break_signin_google"))) return signInGoogle(params);
        if (get && path.equals(data.name("news_break_signout"))) return signOut(sessionId);
        if (get && path.equals(data.name("news_break_submit_newstip"))) return submitTip(params);
        return fail(404, "not-found", "No such call: " + ex.getRequestMethod() + " " + path);
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> params = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return params;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    /** The session named by a known remember_web_ cookie, or null. */
    private String cookieSession(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String part : header.split("[;,]")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].startsWith("remember_web_")) {
                    String value = kv[1].replace("\"", "");
                    if (sessions.containsKey(value)) return value;
                }
            }
        }
        return null;
    }

    private Reply ok(JsonElement json) {
        return new Reply(200, json, null);
    }

    private Reply fail(int status, String state, String message) {
        return new Reply(status, state(true, state, message), null);
    }

    private JsonObject state(boolean error, String state, String message) {
        JsonObject o = new JsonObject();
        o.addProperty(data.name("request_error"), error);
        o.addProperty(data.name("login_state_code"), state);
        o.addProperty(data.name("login_state_message"), message);
        return o;
    }

    private Reply staticContent(String base) {
        JsonObject screen = new JsonObject(), o = new JsonObject();
        screen.addProperty(data.name("shared_preferences_static_main_screen_background_image"),
                base + "media/" + NewsData.str(data.statics, "background_image"));
        String caption = NewsData.str(data.statics, "background_caption");
        if (!caption.isEmpty()) screen.addProperty(data.name("shared_preferences_static_main_screen_background_image_caption"), caption);
        o.addProperty(data.name("shared_preferences_static_modified"), NewsData.str(data.statics, "modified"));
        o.addProperty(data.name("shared_preferences_static_version"), NewsData.str(data.statics, "version"));
        o.addProperty(data.name("shared_preferences_static_main_screen"), GSON.toJson(screen));
        return ok(o);
    }

    private Reply feed(String slug, Map<String, String> params, String base) {
        if (!data.isSection(slug)) return fail(404, "not-found", "No such section: " + slug);
        Set<String> skip = new HashSet<>();
        for (String id : params.getOrDefault(data.name("feed_dedupe_ids"), "").split(",")) skip.add(id.trim());
        JsonArray out = new JsonArray();
        for (JsonObject a : data.feed(slug)) {
            if (out.size() < FEED_SIZE && !skip.contains(NewsData.str(a, "article_id"))) out.add(data.render(a, base, false));
        }
        return ok(out);
    }

    private Reply search(Map<String, String> params, String base) {
        String author = params.get(data.name("search_author")), keywords = params.get(data.name("search_keywords"));
        if ((author == null || author.isBlank()) && (keywords == null || keywords.isBlank())) {
            return fail(400, "invalid-request", "Give an author or keywords to search for.");
        }
        int page;
        try {
            page = Math.max(1, Integer.parseInt(params.getOrDefault(data.name("search_page"), "1")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        List<JsonObject> found = data.search(author == null || author.isBlank() ? null : author, keywords);
        JsonArray matches = new JsonArray();
        for (int i = (page - 1) * SEARCH_PAGE_SIZE; i < Math.min(found.size(), page * SEARCH_PAGE_SIZE); i++) {
            JsonObject match = new JsonObject();
            match.add("fields", data.render(found.get(i), base, false));
            matches.add(match);
        }
        JsonObject results = new JsonObject(), o = new JsonObject();
        results.add(data.name("search_matches"), matches);
        results.addProperty("total", found.size());
        results.addProperty(data.name("search_page"), page);
        o.add(data.name("search_results"), results);
        return ok(o);
    }

    private Reply details(String ids, String base) {
        JsonArray out = new JsonArray();
        for (String id : ids.split(",")) {
            JsonObject a = data.article(id.trim());
            if (a != null) out.add(data.render(a, base, true));
        }
        return ok(out);
    }

    private Reply markRead(String id) {
        if (data.article(id) == null) return fail(404, "not-found", "No such article: " + id);
        reads.add(id);
        return ok(state(false, "ok", "Marked as read."));
    }

    private Reply customSections(String base) {
        JsonObject o = new JsonObject();
        o.add("sections", data.topicList(data.topics, base));
        o.add("authors", data.authorList(base));
        return ok(o);
    }

    /** A signed-in reply: a new session, sent as the remember_web_ cookie. */
    private Reply signedIn(String uuid) {
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        StringBuilder id = new StringBuilder();
        for (byte b : bytes) id.append(String.format("%02x", b));
        sessions.put(id.toString(), uuid);
        JsonObject o = state(false, "valid-account", "Signed in.");
        o.addProperty(data.name("registered_user_uuid_v2"), uuid);
        o.addProperty(data.name("session_id"), id.toString());
        String cookie = SESSION_COOKIE + "=" + id + "; Path=/; Max-Age=2592000; HttpOnly";
        return new Reply(200, o, cookie);
    }

    private Reply signInSubscriber(Map<String, String> params) {
        String email = params.getOrDefault(data.name("signin_subscriber_email"), "").trim();
        String password = params.getOrDefault(data.name("signin_subscriber_password"), "");
        JsonObject account = data.subscribers.get(email.toLowerCase(Locale.ROOT));
        if (account == null || !NewsData.str(account, "password").equals(password)) {
            return fail(200, "invalid-credentials", "The e-mail address or password is not correct.");
        }
        return signedIn(NewsData.str(account, "uuid"));
    }

    private Reply signInGoogle(Map<String, String> params) {
        String token = params.getOrDefault(data.name("signin_google_id_token"), "");
        JsonObject accounts = data.google.getAsJsonObject("accounts");
        if (token.isEmpty() || !accounts.has(token) || params.getOrDefault(data.name("signin_google_client_type"), "").isEmpty()) {
            return fail(200, "invalid-token", "This Google account could not be verified.");
        }
        JsonObject account = accounts.getAsJsonObject(token);
        boolean agreed = data.name("signin_google_casl_agreed_yes").equals(params.get(data.name("signin_google_casl_agreed")));
        if (!account.get("casl").getAsBoolean() && !consents.contains(token)) {
            if (!agreed) {
                JsonObject o = state(true, "missing-casl", "Please agree to hear from us before signing in.");
                o.addProperty(data.name("casl_text_param"), NewsData.str(data.google, "casl_text"));
                return ok(o);
            }
            consents.add(token);
        }
        return signedIn(NewsData.str(account, "uuid"));
    }

    private Reply signOut(String sessionId) {
        if (sessionId == null || sessions.remove(sessionId) == null) {
            return fail(200, "logout-failed", "There is no session to end.");
        }
        return ok(state(false, "logged-out", "Signed out."));
    }

    private Reply submitTip(Map<String, String> params) {
        String[] keys = {"submit_tip_name", "submit_tip_body", "submit_tip_email", "submit_tip_phone"};
        Map<String, String> tip = new LinkedHashMap<>();
        for (String key : keys) {
            String value = params.get(data.name(key));
            if (value != null && !value.isBlank()) tip.put(data.name(key), value.trim());
        }
        if (!tip.containsKey(data.name(keys[0])) || !tip.containsKey(data.name(keys[1]))) {
            return fail(400, "invalid-request", "A name and a tip are required.");
        }
        tips.add(tip);
        return ok(state(false, "ok", "Thank you for your tip."));
    }
}
