package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the app's content server (203.0.113.10 cannot be had here): HTTP on 127.0.0.1 that
 * serves the files of one folder (the JSON lists, banners, promotions and the zip and png files
 * they link), 404 for anything else. In JSON files ${server} stands for this server's own base
 * address, so the links follow the port it is given.
 * Run alone: java -cp target/classes contentserver.ContentServer stubs/content 18480
 */
public class ContentServer {
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("Content server on http://127.0.0.1:" + args[1] + "/ serving " + args[0]);
    }

    /** Starts the server once; a port already served (by an earlier start) is left as it is. */
    public static synchronized void start(Path folder, int port) throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        Path root = folder.toAbsolutePath().normalize();
        String base = "http://127.0.0.1:" + port + "/";
        server.createContext("/", exchange -> serve(root, base, exchange));
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "content-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    private static void serve(Path root, String base, HttpExchange exchange) throws IOException {
        String name = URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
        Path file = root.resolve(name.replaceFirst("^/+", "")).normalize();
        try (OutputStream body = exchange.getResponseBody()) {
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] data = Files.readAllBytes(file);
            if (name.endsWith(".json")) {
                data = new String(data, StandardCharsets.UTF_8).replace("${server}", base).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", contentType(name));
            exchange.sendResponseHeaders(200, data.length);
            body.write(data);
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) return "application/json";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".zip")) return "application/zip";
        return "application/octet-stream";
    }
}
