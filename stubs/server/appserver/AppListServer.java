package appserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the maker's app-list server (AppUtils.serverUrl): a small HTTP server on
 * 127.0.0.1 that serves the files in stubs/server/files, apps.json at /appslist.php with "{base}"
 * replaced by its own address, so that the logos it lists come from it too. It runs beside the
 * app, for the tests and the start command.
 */
public class AppListServer implements AutoCloseable {
    public static final Path FILES = Paths.get("stubs/server/files");

    private final HttpServer server;

    public AppListServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path file = FILES.resolve(path.equals("/appslist.php") ? "apps.json" : path.substring(1)).normalize();
            byte[] body;
            if (file.startsWith(FILES) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
                if (file.endsWith("apps.json")) {
                    body = new String(body, StandardCharsets.UTF_8).replace("{base}", base())
                            .getBytes(StandardCharsets.UTF_8);
                }
                exchange.sendResponseHeaders(200, body.length);
            } else {
                body = new byte[0];
                exchange.sendResponseHeaders(404, -1);
            }
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** What AppUtils.serverUrl is to be. */
    public String appListUrl() {
        return base() + "/appslist.php";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
