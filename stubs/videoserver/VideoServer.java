/*
 * Stand-in for the app's own video server, which can't be had here: a small HTTP
 * server on the JDK's com.sun.net.httpserver that answers the two API calls the app
 * makes from the data files beside it (stubs/videos.tsv, stubs/update.properties)
 * and serves the update package from stubs/download/. The app reaches it through
 * the JVM's proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=its port).
 * Start: java stubs/videoserver/VideoServer.java PORT (from the project root).
 */
package videoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class VideoServer {
    private static final Path DATA = Paths.get("stubs");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("video server stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server on 127.0.0.1 at the port (0: a free one). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", VideoServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path download = DATA.resolve("download").resolve(Paths.get(path).getFileName());
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] body;
        String type = "text/xml; charset=UTF-8";
        if (path.equals("/api/tv_get_video_list.php")) {
            body = videoList(query).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/api/tv_get_update.php")) {
            body = update(query).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/download/") && Files.isRegularFile(download)) {
            body = Files.readAllBytes(download);
            type = "application/vnd.android.package-archive";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    /** The videos of typeid holding keyword, ordered or picked by genre, page page of size pagesize. */
    static String videoList(Map<String, String> query) throws IOException {
        String typeId = query.getOrDefault("typeid", "");
        String keyword = query.getOrDefault("keyword", "");
        String genre = query.getOrDefault("genre", "latest");
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        int pageSize = Integer.parseInt(query.getOrDefault("pagesize", "10"));
        List<String[]> videos = new ArrayList<>();
        for (String line : Files.readAllLines(DATA.resolve("videos.tsv"), StandardCharsets.UTF_8)) {
            // typeid, name, date, plays, recommend, sourceurl
            String[] video = line.split("\t");
            if (!line.startsWith("#") && video[0].equals(typeId) && video[1].contains(keyword)
                    && (!genre.equals("recommend") || video[4].equals("1"))) {
                videos.add(video);
            }
        }
        if (genre.equals("hot")) {
            videos.sort(Comparator.comparingInt((String[] video) -> Integer.parseInt(video[3])).reversed());
        } else {
            videos.sort(Comparator.comparing((String[] video) -> video[2]).reversed());
        }
        int pageCount = (videos.size() + pageSize - 1) / pageSize;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><response><pagecount>")
            .append(pageCount).append("</pagecount></response>");
        int from = Math.max(0, (page - 1) * pageSize);
        for (String[] video : videos.subList(Math.min(from, videos.size()), Math.min(from + pageSize, videos.size()))) {
            xml.append("<video><name>").append(escape(video[1])).append("</name><sourceurl>")
                .append(escape(video[5])).append("</sourceurl></video>");
        }
        return xml.append("</result>").toString();
    }

    /** The newest version when the asked versionCode is lower, else the same fields empty. */
    static String update(Map<String, String> query) throws IOException {
        Properties newest = new Properties();
        try (Reader reader = Files.newBufferedReader(DATA.resolve("update.properties"), StandardCharsets.UTF_8)) {
            newest.load(reader);
        }
        boolean newer = Integer.parseInt(query.getOrDefault("versionCode", "0"))
            < Integer.parseInt(newest.getProperty("versionCode"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><update>");
        for (String field : new String[] {"appUrl", "noteInfo", "updateType", "versionCode", "versionName"}) {
            String value = newer ? newest.getProperty(field) : "";
            xml.append('<').append(field).append('>').append(escape(value)).append("</").append(field).append('>');
        }
        return xml.append("</update>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
