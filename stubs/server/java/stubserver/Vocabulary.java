package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stands in for the picture-vocabulary servers (vocab-server.example, apps.vocab-server.example,
 * votes.example, apps.files.example, images.example, audio.example, files.example): categories,
 * vocabularies with their meanings per language, saved meanings, like votes, and the image and
 * audio files. Data: data/vocabulary.json and data/vocabulary/{image,audio}/, fresh at each start.
 */
final class Vocabulary {
    private static JsonArray cats;
    private static JsonArray vocs;

    private Vocabulary() {}

    static void routes(HttpServer s) {
        if (s == StubServer.http) { // once per start: both servers share the data
            try {
                JsonObject all = JsonParser.parseString(
                        new String(StubServer.data("vocabulary.json"), StandardCharsets.UTF_8)).getAsJsonObject();
                cats = all.getAsJsonArray("cats");
                vocs = all.getAsJsonArray("vocs");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        s.createContext("/api/zalvatec/", Vocabulary::api);
        s.createContext("/image/zalvatec/", ex -> file(ex, "image", "image/png"));
        s.createContext("/audio/zalvatec/", ex -> file(ex, "audio", "audio/mpeg"));
    }

    static void file(HttpExchange ex, String kind, String type) throws IOException {
        StubServer.params(ex);
        String name = ex.getRequestURI().getPath().substring(("/" + kind + "/zalvatec/").length());
        byte[] body;
        try {
            body = StubServer.data("vocabulary/" + kind + "/" + name);
        } catch (IOException e) {
            StubServer.sendText(ex, 404, "text/plain", "no such file");
            return;
        }
        StubServer.send(ex, 200, type, body);
    }

    static void api(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        String what = ex.getRequestURI().getPath().substring("/api/zalvatec/".length());
        synchronized (Vocabulary.class) {
            if (what.equals("cats")) {
                json(ex, 200, cats);
            } else if (what.startsWith("vocs/")) {
                json(ex, 200, vocsOf(Long.parseLong(what.substring(5)), p.getOrDefault("lang", "en")));
            } else {
                JsonObject voc = voc(p.get("id"));
                if (voc == null) {
                    StubServer.sendText(ex, 404, "text/plain", "no such word");
                } else if (what.equals("get-word-mean")) {
                    getMean(ex, voc, p.get("lang"));
                } else if (what.equals("save-word-mean")) {
                    voc.getAsJsonObject("means").addProperty(p.get("lang"), p.get("mean"));
                    JsonObject r = new JsonObject();
                    r.addProperty("result", "ok");
                    json(ex, 200, r);
                } else if (what.equals("vote")) {
                    int liked = Math.max(0, voc.get("liked").getAsInt() + ("1".equals(p.get("vote")) ? 1 : -1));
                    voc.addProperty("liked", liked);
                    StubServer.sendText(ex, 200, "text/plain", Integer.toString(liked));
                } else {
                    StubServer.sendText(ex, 404, "text/plain", "unknown request");
                }
            }
        }
    }

    /** The category's words, each with its meaning in lang (or the English one, lang "en"). */
    static JsonArray vocsOf(long catId, String lang) {
        JsonArray out = new JsonArray();
        for (JsonElement e : vocs) {
            JsonObject v = e.getAsJsonObject();
            boolean in = false;
            for (JsonElement c : v.getAsJsonArray("cat_ids")) in |= c.getAsLong() == catId;
            if (!in) continue;
            JsonObject copy = v.deepCopy();
            JsonElement mean = v.getAsJsonObject("means").get(lang);
            JsonObject means = new JsonObject();
            means.add("voc_id", v.get("id"));
            means.addProperty("lang", mean == null ? "en" : lang);
            means.add("mean", mean == null ? v.get("en_us_mean") : mean);
            copy.add("means", means);
            out.add(copy);
        }
        return out;
    }

    static void getMean(HttpExchange ex, JsonObject voc, String lang) throws IOException {
        JsonElement mean = lang == null ? null : voc.getAsJsonObject("means").get(lang);
        if (mean == null) {
            StubServer.sendText(ex, 404, "text/plain", "no meaning in " + lang);
            return;
        }
        JsonObject r = new JsonObject();
        r.add("voc_id", voc.get("id"));
        r.add("mean", mean);
        json(ex, 200, r);
    }

    static JsonObject voc(String id) {
        for (JsonElement e : vocs) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    static void json(HttpExchange ex, int code, JsonElement body) throws IOException {
        StubServer.sendText(ex, code, "application/json", body.toString());
    }
}
