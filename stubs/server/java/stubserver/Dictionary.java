package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the dictionary look-up service (apps.lookup-service.example/api/looked-up), its
 * user word store (saveUserWord, syncUserWords on api.lookup-service.example and
 * api.dictionary.example) and the fallback dictionary's pages (glosbe.com/en/{lang}/{word}).
 * Data: stubs/server/data/dictionary.json (words marked glosbe_only are known to the fallback
 * alone); each user's saved words live in memory from start to stop, by api_token.
 */
final class Dictionary {
    private Dictionary() {}

    static void routes(HttpServer s) {
        Map<String, JsonObject> words = new LinkedHashMap<>();
        try {
            for (JsonElement w : JsonParser.parseString(new String(StubServer.data("dictionary.json"),
                    StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("words")) {
                words.put(w.getAsJsonObject().get("word").getAsString(), w.getAsJsonObject());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<String, Map<String, String>> userWords = new ConcurrentHashMap<>(); // token -> word -> note

        // {result, count, tuc, examples, pronunciations}; an unknown word: ok with nothing in it;
        // a word without meanings has no tuc
        s.createContext("/api/looked-up", ex -> {
            if (!ex.getRequestURI().getPath().equals("/api/looked-up")) {
                StubServer.sendText(ex, 404, "application/json", "{\"result\":\"error\"}");
                return;
            }
            Map<String, String> p = StubServer.params(ex);
            JsonObject w = words.get(p.getOrDefault("word", "").trim());
            JsonObject out = entry(w != null && !w.has("glosbe_only") ? w : null, p.getOrDefault("lang", ""));
            out.addProperty("result", "ok");
            out.addProperty("count", out.getAsJsonArray("tuc").size());
            if (out.getAsJsonArray("tuc").size() == 0) out.remove("tuc");
            StubServer.sendText(ex, 200, "application/json", out.toString());
        });

        // favorite=true stores the word for the token's user, false removes it
        s.createContext("/api/looked-up/saveUserWord", ex -> {
            Map<String, String> p = StubServer.params(ex);
            String token = p.getOrDefault("api_token", "");
            if (token.isEmpty()) {
                StubServer.sendText(ex, 401, "application/json", "{\"result\":\"error\"}");
                return;
            }
            Map<String, String> mine = userWords.computeIfAbsent(token, t -> new ConcurrentHashMap<>());
            if ("true".equals(p.get("favorite"))) {
                mine.put(p.getOrDefault("word", ""), p.getOrDefault("note", ""));
            } else {
                mine.remove(p.getOrDefault("word", ""));
            }
            StubServer.sendText(ex, 200, "application/json", "{\"result\":\"ok\",\"count\":" + mine.size() + "}");
        });

        // stores the words sent (comma-separated, each URI-encoded), answers all the user's words
        s.createContext("/api/looked-up/syncUserWords", ex -> {
            Map<String, String> p = StubServer.params(ex);
            String token = p.getOrDefault("api_token", "");
            if (token.isEmpty()) {
                StubServer.sendText(ex, 401, "application/json", "{\"result\":\"error\"}");
                return;
            }
            Map<String, String> mine = userWords.computeIfAbsent(token, t -> new ConcurrentHashMap<>());
            for (String sent : p.getOrDefault("vocWords", "").split(",")) {
                String word = URLDecoder.decode(sent, StandardCharsets.UTF_8).trim();
                if (!word.isEmpty()) mine.putIfAbsent(word, "");
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, String> saved : mine.entrySet()) {
                JsonObject w = words.get(saved.getKey());
                JsonObject found = entry(w, p.getOrDefault("lang", ""));
                JsonObject word = new JsonObject();
                word.addProperty("word", saved.getKey());
                for (String k : new String[] {"en_uk_pro", "en_uk_audio", "en_us_pro", "en_us_audio"}) {
                    word.add(k, found.has(k) ? found.get(k) : JsonNull.INSTANCE);
                }
                JsonObject item = new JsonObject();
                item.add("word", word);
                item.addProperty("mean", found.getAsJsonArray("tuc").size() > 0 ? found.get("tuc").toString() : "");
                item.addProperty("example", found.getAsJsonArray("examples").size() > 0 ? found.get("examples").toString() : "");
                item.addProperty("note", saved.getValue());
                out.add(item);
            }
            StubServer.sendText(ex, 200, "application/json", out.toString());
        });

        // the fallback dictionary's page of a word: its translations and examples, or a 404 page
        s.createContext("/en/", ex -> {
            StubServer.params(ex);
            String[] path = ex.getRequestURI().getPath().split("/", 4); // "", en, lang, word
            JsonObject w = path.length == 4 ? words.get(path[3].trim()) : null;
            JsonObject found = entry(w, path.length == 4 ? path[2] : "");
            if (found.getAsJsonArray("tuc").size() == 0 && found.getAsJsonArray("examples").size() == 0) {
                StubServer.sendText(ex, 404, "text/html", "<html><body><h1>Page not found</h1></body></html>");
                return;
            }
            StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                    .append(html(path[3])).append("</title></head><body><h1>").append(html(path[3])).append("</h1>\n");
            for (String k : new String[] {"en_us_pro", "en_uk_pro"}) {
                if (found.has(k)) {
                    page.append("<span class=\"").append(k).append("\" data-audio=\"")
                            .append(html(found.get(k.replace("_pro", "_audio")).getAsString())).append("\">")
                            .append(html(found.get(k).getAsString())).append("</span>\n");
                }
            }
            page.append("<ul>\n");
            for (JsonElement t : found.getAsJsonArray("tuc")) {
                page.append("<li class=\"translation\">");
                if (t.getAsJsonObject().has("phrase")) {
                    page.append("<h3 class=\"phrase\">").append(html(t.getAsJsonObject().get("phrase").getAsString())).append("</h3>");
                }
                if (t.getAsJsonObject().has("meanings")) {
                    for (JsonElement m : t.getAsJsonObject().getAsJsonArray("meanings")) {
                        page.append("<p class=\"meaning\">").append(html(m.getAsString())).append("</p>");
                    }
                }
                page.append("</li>\n");
            }
            page.append("</ul>\n");
            for (JsonElement e : found.getAsJsonArray("examples")) {
                page.append("<div class=\"example\"><p class=\"first\">")
                        .append(html(e.getAsJsonObject().get("first").getAsString())).append("</p><p class=\"second\">")
                        .append(html(e.getAsJsonObject().get("second").getAsString())).append("</p></div>\n");
            }
            StubServer.sendText(ex, 200, "text/html", page.append("</body></html>").toString());
        });
    }

    /** A word's tuc and examples in a language (empty when unknown) and its pronunciations. */
    static JsonObject entry(JsonObject word, String lang) {
        JsonObject out = new JsonObject();
        JsonObject inLang = word == null || !word.getAsJsonObject("langs").has(lang) ? null
                : word.getAsJsonObject("langs").getAsJsonObject(lang);
        out.add("tuc", inLang == null ? new JsonArray() : inLang.getAsJsonArray("tuc"));
        out.add("examples", inLang == null ? new JsonArray() : inLang.getAsJsonArray("examples"));
        if (inLang != null) {
            for (String k : new String[] {"en_us_pro", "en_us_audio", "en_uk_pro", "en_uk_audio"}) {
                if (word.has(k)) out.add(k, word.get(k));
            }
        }
        return out;
    }

    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
