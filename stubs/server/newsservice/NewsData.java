// Stand-in for the news service's data layer: reads the names the app shares with the service from
// src/main/res/values/api.xml and the data files in stubs/server/data (both relative to the project
// root), and shapes articles, feeds, searches and sections the way the app reads them.
package newsservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class NewsData {
    /** A paragraph that is a body tag, such as (imageTag) or a video element, is sent as it is. */
    private static final Pattern TAG = Pattern.compile("\\(\\w+\\)|<video\\s+id=\"[\\w\\-]+\">\\S*</video>");

    final Map<String, String> names = new HashMap<>();
    final Path media;
    final JsonObject statics, google;
    final List<JsonObject> articles = new ArrayList<>();
    final Map<String, String> authors = new LinkedHashMap<>();  // slug -> byline
    final JsonArray feeds, topics;
    final Map<String, String> parents = new HashMap<>();         // section slug -> parent slug
    final Map<String, JsonObject> subscribers = new HashMap<>(); // e-mail -> account
    final Set<String> unlisted = ConcurrentHashMap.newKeySet();  // slugs left out of the custom sections

    NewsData(Path root) throws IOException {
        readNames(root.resolve("src/main/res/values/api.xml"));
        Path data = root.resolve("stubs/server/data");
        media = data.resolve("media");
        statics = read(data.resolve("static.json"));
        google = read(data.resolve("google_accounts.json"));
        for (JsonElement a : read(data.resolve("articles.json")).getAsJsonArray("articles")) {
            articles.add(a.getAsJsonObject());
        }
        articles.sort(Comparator.comparing((JsonObject a) -> a.get("publish_time").getAsString()).reversed());
        for (JsonElement a : read(data.resolve("authors.json")).getAsJsonArray("authors")) {
            authors.put(str(a.getAsJsonObject(), "slug"), str(a.getAsJsonObject(), "name"));
        }
        JsonObject sections = read(data.resolve("sections.json"));
        feeds = sections.getAsJsonArray("feeds");
        topics = sections.getAsJsonArray("topics");
        collectParents(topics, null);
        for (JsonElement s : read(data.resolve("subscribers.json")).getAsJsonArray("subscribers")) {
            subscribers.put(str(s.getAsJsonObject(), "email").toLowerCase(Locale.ROOT), s.getAsJsonObject());
        }
    }

    private void readNames(Path apiXml) throws IOException {
        try {
            NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(apiXml.toFile()).getElementsByTagName("string");
            for (int i = 0; i < strings.getLength(); i++) {
                Element e = (Element) strings.item(i);
                String v = e.getTextContent().trim();
                if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                names.put(e.getAttribute("name"), v.replace("\\'", "'").replace("\\\"", "\"").replace("\\n", "\n"));
            }
        } catch (Exception e) {
            throw new IOException("Can't read " + apiXml, e);
        }
    }

    /** A name from api.xml; a missing one is a setup error. */
    String name(String key) {
        String value = names.get(key);
        if (value == null) throw new IllegalStateException("api.xml has no string " + key);
        return value;
    }

    private static JsonObject read(Path file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private void collectParents(JsonArray list, String parent) {
        for (JsonElement e : list) {
            JsonObject t = e.getAsJsonObject();
            parents.put(str(t, "slug"), parent);
            if (t.has("subsections")) collectParents(t.getAsJsonArray("subsections"), str(t, "slug"));
        }
    }

    boolean isSection(String slug) {
        if (parents.containsKey(slug)) return true;
        for (JsonElement f : feeds) if (str(f.getAsJsonObject(), "slug").equals(slug)) return true;
        return false;
    }

    JsonObject article(String id) {
        for (JsonObject a : articles) if (str(a, "article_id").equals(id)) return a;
        return null;
    }

    /** The articles of a section or of any of its subsections, newest first. */
    List<JsonObject> feed(String slug) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : articles) {
            for (JsonElement s : a.getAsJsonArray("sections")) {
                String section = s.getAsString();
                while (section != null && !section.equals(slug)) section = parents.get(section);
                if (section != null) {
                    found.add(a);
                    break;
                }
            }
        }
        return found;
    }

    /** Articles by the author (slug or byline) and holding every keyword, newest first. */
    List<JsonObject> search(String author, String keywords) {
        String[] words = keywords == null ? new String[0] : keywords.toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : articles) {
            String slug = str(a, "author");
            if (author != null && !author.equalsIgnoreCase(slug) && !author.equalsIgnoreCase(authors.get(slug))) continue;
            String text = (str(a, "title") + " " + str(a, "short_title") + " " + str(a, "description") + " "
                    + plainText(a)).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) all &= text.contains(w);
            if (all) found.add(a);
        }
        return found;
    }

    private static String plainText(JsonObject a) {
        StringBuilder text = new StringBuilder();
        for (JsonElement p : a.getAsJsonArray("paragraphs")) {
            if (!TAG.matcher(p.getAsString()).matches()) text.append(p.getAsString().replaceAll("<[^>]*>", "")).append(' ');
        }
        return text.toString();
    }

    private static String encode(String html) {
        return URLEncoder.encode(html, StandardCharsets.UTF_8);
    }

    /**
     * The article object the app reads. With full set it carries text_body, the paragraphs each in
     * <p></p> with their HTML URL-encoded and body tags left as they are; feeds and searches send
     * the rest, and the app fetches the details for the body.
     */
    JsonObject render(JsonObject a, String base, boolean full) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"article_id", "publish_time", "update_time", "title", "short_title",
                "description", "sub_headline"}) {
            if (a.has(key)) out.add(key, a.get(key));
        }
        out.addProperty("section", a.getAsJsonArray("sections").get(0).getAsString());
        out.addProperty("url", base + "web/" + str(a, "article_id"));  // the article's page, for sharing
        out.addProperty("author", authors.getOrDefault(str(a, "author"), str(a, "author")));
        String firstImage = null;
        JsonArray containers = new JsonArray();
        if (a.has("images")) {
            for (JsonElement e : a.getAsJsonArray("images")) {
                JsonObject img = e.getAsJsonObject();
                String url = base + "media/" + str(img, "file");
                if (firstImage == null) firstImage = url;
                JsonObject entry = new JsonObject(), thumb = new JsonObject(), container = new JsonObject();
                JsonArray thumbs = new JsonArray(), devices = new JsonArray();
                thumb.addProperty("url", url);
                thumbs.add(thumb);
                entry.addProperty("device", "iphone");
                entry.addProperty("id", str(img, "id"));
                entry.addProperty("url", url);
                entry.add("thumbnail", thumbs);
                entry.addProperty("caption", str(img, "caption"));
                devices.add(entry);
                container.addProperty("caption", str(img, "caption"));
                container.add("image", devices);
                containers.add(container);
            }
        }
        out.add("imageContainer", containers);
        JsonArray slideshows = new JsonArray();
        if (a.has("gallery")) {
            for (JsonElement show : a.getAsJsonArray("gallery")) {
                JsonArray items = new JsonArray();
                for (JsonElement e : show.getAsJsonArray()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("url", base + "media/" + str(e.getAsJsonObject(), "file"));
                    item.addProperty("caption", str(e.getAsJsonObject(), "caption"));
                    if (firstImage == null) firstImage = item.get("url").getAsString();
                    items.add(item);
                }
                slideshows.add(items);
            }
        }
        out.add("slideshow", slideshows);
        if (firstImage != null) {
            out.addProperty("dominant_image", firstImage);
            out.addProperty("dominant_thumbnail", firstImage);
        }
        JsonArray videos = new JsonArray();
        if (a.has("video")) {
            for (JsonElement e : a.getAsJsonArray("video")) {
                JsonObject v = e.getAsJsonObject(), video = new JsonObject();
                video.addProperty("type", str(v, "type"));
                video.addProperty("id", str(v, "id"));
                video.addProperty("url", base + "media/" + str(v, "file"));
                video.addProperty("poster", base + "media/" + str(v, "poster"));
                videos.add(video);
            }
        }
        out.add("video", videos);
        out.add("pull_quotes", a.has("pull_quotes") ? a.get("pull_quotes") : new JsonArray());
        JsonArray facts = new JsonArray();
        if (a.has("factbox")) {
            for (JsonElement e : a.getAsJsonArray("factbox")) {
                JsonObject fact = new JsonObject();
                fact.addProperty("title", str(e.getAsJsonObject(), "title"));
                fact.addProperty("content", encode(str(e.getAsJsonObject(), "content")));
                facts.add(fact);
            }
        }
        out.add("factbox", facts);
        int words = plainText(a).trim().split("\\s+").length;
        out.addProperty("reading_minutes", Math.max(1, Math.round(words / 200f)));
        if (full) {
            StringBuilder body = new StringBuilder();
            for (JsonElement p : a.getAsJsonArray("paragraphs")) {
                String html = p.getAsString();
                body.append("<p>").append(TAG.matcher(html).matches() ? html : encode(html)).append("</p>");
            }
            out.addProperty("text_body", body.toString());
        }
        return out;
    }

    /** Custom topics, each with its subsections, as the app parses them back into slugs. */
    JsonArray topicList(JsonArray list, String base) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject t = e.getAsJsonObject(), topic = new JsonObject();
            if (unlisted.contains(str(t, "slug"))) continue;
            topic.addProperty("type", "topic");
            topic.addProperty("status", str(t, "status"));
            topic.addProperty("title", str(t, "title"));
            String parent = parents.get(str(t, "slug"));  // a subtopic's path is parent/slug
            topic.addProperty("endpoint", base + name("news_break_section_url") + (parent == null ? "" : parent + "/") + str(t, "slug"));
            if (t.has("subsections")) topic.add("subsections", topicList(t.getAsJsonArray("subsections"), base));
            out.add(topic);
        }
        return out;
    }

    JsonArray authorList(String base) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, String> author : authors.entrySet()) {
            if (unlisted.contains(author.getKey())) continue;
            JsonObject entry = new JsonObject();
            entry.addProperty("type", "author");
            entry.addProperty("title", author.getValue());
            entry.addProperty("endpoint", base + name("news_break_search_url") + "?author=" + author.getKey());
            out.add(entry);
        }
        return out;
    }

    boolean hasMedia(String file) {
        return file.matches("[\\w.\\-]+") && Files.isRegularFile(media.resolve(file));
    }
}
