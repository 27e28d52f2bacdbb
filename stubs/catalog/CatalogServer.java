/*
 * Stand-in for the catalog server of the start screens: it serves the "more apps" JSON
 * ({"ac_link", "privacy_link", "data": [{"application_name", "application_link", "icon"}...]})
 * from a data file, the icons that it names from the folder "images" beside that file, and records
 * the one-time registrations that the app sends. It listens on 127.0.0.1 only; the app finds it
 * through unnamed.AppConfig.SERVER_URL.
 *
 * Run: java -cp target/classes catalog.CatalogServer [port] [data file]
 *      (defaults 8642 and stubs/catalog/apps.json)
 */
package catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CatalogServer {

    private final HttpServer server;
    private final File dataFile;
    private final List<String> registrations = Collections.synchronizedList(new ArrayList<String>());

    /** Port 0 takes any free port (see getPort). */
    public CatalogServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/apps", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Read on every request, so edits of the data file show at once.
                send(exchange, 200, Files.readAllBytes(CatalogServer.this.dataFile.toPath()), "application/json");
            }
        });
        server.createContext("/images/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = new File(exchange.getRequestURI().getPath()).getName();
                File icon = new File(new File(CatalogServer.this.dataFile.getAbsoluteFile().getParentFile(), "images"), name);
                if (!icon.isFile()) {
                    send(exchange, 404, "no such icon".getBytes(StandardCharsets.UTF_8), "text/plain");
                    return;
                }
                send(exchange, 200, Files.readAllBytes(icon.toPath()), "image/png");
            }
        });
        server.createContext("/register", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    send(exchange, 405, "POST only".getBytes(StandardCharsets.UTF_8), "text/plain");
                    return;
                }
                String appName = formValue(readBody(exchange.getRequestBody()), "app_name");
                if (appName == null || appName.isEmpty()) {
                    send(exchange, 400, "app_name missing".getBytes(StandardCharsets.UTF_8), "text/plain");
                    return;
                }
                registrations.add(appName);
                System.out.println("catalog: registered " + appName);
                send(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8), "text/plain");
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The app names registered so far, in order. */
    public List<String> getRegistrations() {
        synchronized (registrations) {
            return new ArrayList<>(registrations);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toString("UTF-8");
    }

    private static String formValue(String body, String key) throws IOException {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(key)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
        File data = new File(args.length > 1 ? args[1] : "stubs/catalog/apps.json");
        CatalogServer catalog = new CatalogServer(port, data);
        catalog.start();
        System.out.println("catalog: serving " + data + " on http://127.0.0.1:" + catalog.getPort());
    }
}
