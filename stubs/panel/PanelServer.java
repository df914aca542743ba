/*
 * Stand-in for the panel API at BuildConfig.DATA_URL, which can't be had here; JDK only.
 * Start: java stubs/panel/PanelServer.java <catalogue file> <port>; the app's system property
 * data.url=http://127.0.0.1:<port>/ points it here. The catalogue holds one track a line:
 * id|title|artist|lyric|artwork|mp3 file (a name in the catalogue's folder).
 * list?key=..&package=..       every track: {"result":[{"music_title","music_id","music_lyric"}]}
 * search?key=..&package=..&q=  the tracks whose title or artist holds q, case-insensitive:
 *                              {"result":[{"id_youtube","title","artwork","mp3_url","artist"}]}
 * files/<mp3 file>             the file, where each search result's mp3_url points
 */
package panel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PanelServer {

    public static void main(String[] args) throws IOException {
        start(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("Panel stand-in at http://127.0.0.1:" + args[1] + "/");
    }

    /** Starts the server on 127.0.0.1 (port 0 takes a free one). */
    public static HttpServer start(Path catalogue, int port) throws IOException {
        List<String[]> tracks = new ArrayList<>();
        for (String line : Files.readAllLines(catalogue)) {
            if (!line.trim().isEmpty()) {
                tracks.add(line.split("\\|", -1));
            }
        }
        Path folder = catalogue.toAbsolutePath().getParent();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                answer(exchange, tracks, folder);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, List<String[]> tracks, Path folder) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String term = term(exchange.getRequestURI().getRawQuery());
        List<String> rows = new ArrayList<>();
        for (String[] track : tracks) {
            if (path.equals("/files/" + track[5]) && Files.isRegularFile(folder.resolve(track[5]))) {
                send(exchange, 200, Files.readAllBytes(folder.resolve(track[5])));
                return;
            } else if (path.endsWith("/list")) {
                rows.add("{\"music_title\":" + quote(track[1]) + ",\"music_id\":" + quote(track[0])
                        + ",\"music_lyric\":" + quote(track[3]) + "}");
            } else if (path.endsWith("/search") && (track[1].toLowerCase(Locale.ROOT).contains(term)
                    || track[2].toLowerCase(Locale.ROOT).contains(term))) {
                String mp3Url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/"
                        + URLEncoder.encode(track[5], "UTF-8").replace("+", "%20");
                rows.add("{\"id_youtube\":" + quote(track[0]) + ",\"title\":" + quote(track[1])
                        + ",\"artwork\":" + quote(track[4]) + ",\"mp3_url\":" + quote(mp3Url)
                        + ",\"artist\":" + quote(track[2]) + "}");
            }
        }
        if (path.endsWith("/list") || path.endsWith("/search")) {
            send(exchange, 200, ("{\"result\":[" + String.join(",", rows) + "]}").getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    /** The request's q parameter in lower case, "" without one. */
    private static String term(String rawQuery) throws IOException {
        for (String pair : String.valueOf(rawQuery).split("&")) {
            if (pair.startsWith("q=")) {
                return URLDecoder.decode(pair.substring(2), "UTF-8").toLowerCase(Locale.ROOT);
            }
        }
        return "";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }
}
