// Stand-in for the lesson audio store (audio-store.example/audios/listening/...): serves the audio
// files of the conversation-practice lessons, which QuestionActivity streams and downloads; the
// files are stubs/server/data/lessons/<name> (short silent MP3s).
package stubserver;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;

final class Lessons {
    private Lessons() {}

    static void routes(HttpServer s) {
        s.createContext("/audios/listening/", ex -> {
            StubServer.params(ex);
            String name = ex.getRequestURI().getPath().substring("/audios/listening/".length());
            byte[] audio;
            try {
                audio = StubServer.data("lessons/" + name);
            } catch (IOException e) {
                StubServer.sendText(ex, 404, "text/plain", "no audio " + name);
                return;
            }
            StubServer.send(ex, 200, "audio/mpeg", audio);
        });
    }
}
