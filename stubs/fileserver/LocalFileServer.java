// Stand-in for the app's resource server (an outside server): a small HTTP server on this machine
// that serves the files under stubs/fileserver/files at the address of the resource_base_url
// setting. A path that is not there answers 404, so a download of it fails.
package fileserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class LocalFileServer {
    private static HttpServer running;

    /** The folder the server serves. */
    public static final File ROOT = new File("stubs/fileserver/files");

    /** Starts one server at the host and port of baseUrl (such as http://localhost:8080/). */
    public static synchronized void start(String baseUrl) throws IOException {
        if (running != null) {
            return;
        }
        URI uri = URI.create(baseUrl);
        running = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        String prefix = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        running.createContext(prefix, exchange -> serve(exchange, prefix));
        running.start();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.stop(0);
            running = null;
        }
    }

    private static void serve(HttpExchange exchange, String prefix) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8.name());
        File file = new File(ROOT, path.substring(prefix.length()));
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
