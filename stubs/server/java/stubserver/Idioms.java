package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the idiom apps' servers: the cross-promotion list with the ad rate
 * (lessons.example/promote/v1, apps.example/promote), the idiom sync (lessons.example/apiidioms),
 * the audio of a text (get_audios.php) and the sign-in service (vocabapp.example/apiv1/api/auth).
 * Data: stubs/server/data/idioms.json; accounts live in memory from start to stop.
 */
final class Idioms {
    private Idioms() {}

    static void routes(HttpServer s) {
        JsonObject data;
        try {
            data = JsonParser.parseString(new String(StubServer.data("idioms.json"), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<String, String> accounts = new ConcurrentHashMap<>();

        // the other apps than the one asking, then {adrate}
        s.createContext("/promote", ex -> {
            String pkg = StubServer.params(ex).getOrDefault("package", "");
            JsonArray out = new JsonArray();
            for (JsonElement app : data.getAsJsonArray("apps")) {
                if (!pkg.equals(app.getAsJsonObject().get("package").getAsString())) out.add(app);
            }
            JsonObject rate = new JsonObject();
            rate.add("adrate", data.get("adrate"));
            out.add(rate);
            StubServer.sendText(ex, 200, "application/json", out.toString());
        });

        // the idioms updated after "updated" ("yyyy-MM-dd HH:mm:ss", or "0" for all)
        s.createContext("/apiidioms", ex -> {
            Map<String, String> p = StubServer.params(ex);
            if (!"getLatestIdioms".equals(p.get("type"))) {
                StubServer.sendText(ex, 400, "text/plain", "unknown type");
                return;
            }
            String since = p.getOrDefault("updated", "0");
            JsonArray out = new JsonArray();
            for (JsonElement idiom : data.getAsJsonArray("idioms")) {
                if (idiom.getAsJsonObject().get("updated").getAsString().compareTo(since) > 0) out.add(idiom);
            }
            StubServer.sendText(ex, 200, "application/json", out.toString());
        });

        // no speech engine here: a silent MP3 as long as the text would take to say (0.4 s a word)
        s.createContext("/get_audios.php", ex -> {
            String q = StubServer.params(ex).getOrDefault("q", "").trim();
            if (q.isEmpty()) {
                StubServer.sendText(ex, 404, "text/plain", "no text");
                return;
            }
            int frames = 16 * q.split("[+ .]+").length; // 26 ms a frame
            byte[] frame = new byte[417]; // MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, all-zero side info
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xFB;
            frame[2] = (byte) 0x90;
            frame[3] = (byte) 0x64;
            ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
            for (int i = 0; i < frames; i++) mp3.write(frame);
            StubServer.send(ex, 200, "audio/mpeg", mp3.toByteArray());
        });

        s.createContext("/apiv1/api/auth/create-user", ex -> {
            Map<String, String> p = StubServer.params(ex);
            String user = p.getOrDefault("username", "");
            JsonObject out = new JsonObject();
            boolean ok = accounts.putIfAbsent(user, p.getOrDefault("password", "")) == null;
            out.addProperty("result", ok);
            out.addProperty("message", ok ? "Account created." : "This user name or e-mail cannot be used.");
            StubServer.sendText(ex, 200, "application/json", out.toString());
        });

        s.createContext("/apiv1/api/auth/login", ex -> {
            Map<String, String> p = StubServer.params(ex);
            String password = accounts.get(p.getOrDefault("username", ""));
            JsonObject out = new JsonObject();
            out.addProperty("auth", password != null && password.equals(p.get("password")));
            out.addProperty("isAdmin", false);
            StubServer.sendText(ex, 200, "application/json", out.toString());
        });
    }
}
