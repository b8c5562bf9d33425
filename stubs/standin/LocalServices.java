/*
 * Stand-in, on this machine, for the servers the app talks to and that cannot be had here: the
 * firmware server, the app's version file, the sign-in service and the push service. It is one
 * HTTP server (the JDK's) on 127.0.0.1 at a port chosen when it starts, and it answers from what
 * the run gives it: the firmware catalog (model to version and url; an unknown model is 404), the
 * version file's text, the accounts it accepts (others are refused) and it records the push
 * registrations it receives. pointAppHere() sets the app's address settings to it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalServices {

    /** Model to {version, url}. */
    public final Map<String, String[]> firmware = new ConcurrentHashMap<String, String[]>();
    /** Email to password. */
    public final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
    public final List<JSONObject> pushRegistrations = new CopyOnWriteArrayList<JSONObject>();
    /** The version file's text; null answers 404. */
    public volatile String versionFile;
    public final AtomicInteger versionRequests = new AtomicInteger();

    private HttpServer mServer;

    public static LocalServices start() throws IOException {
        final LocalServices services = new LocalServices();
        services.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        services.mServer.createContext("/fw/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String[] entry = services.firmware.get(path.substring(path.lastIndexOf('/') + 1));
                if (entry == null) {
                    reply(exchange, 404, "{}");
                    return;
                }
                reply(exchange, 200, "{\"productmodel\":{\"version\":" + JSONObject.quote(entry[0])
                        + ",\"url\":" + JSONObject.quote(entry[1]) + "}}");
            }
        });
        services.mServer.createContext("/version", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                services.versionRequests.incrementAndGet();
                String text = services.versionFile;
                reply(exchange, text == null ? 404 : 200, text == null ? "" : text);
            }
        });
        services.mServer.createContext("/auth", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    JSONObject request = new JSONObject(body(exchange));
                    String password = services.accounts.get(request.optString("email"));
                    if (password != null && password.equals(request.optString("password"))) {
                        reply(exchange, 200, "{\"token\":" + JSONObject.quote(UUID.randomUUID().toString()) + "}");
                        return;
                    }
                } catch (Exception e) {
                    // a request that is not JSON is refused like a wrong password
                }
                reply(exchange, 401, "{}");
            }
        });
        services.mServer.createContext("/push", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    services.pushRegistrations.add(new JSONObject(body(exchange)));
                    reply(exchange, 200, "{}");
                } catch (Exception e) {
                    reply(exchange, 400, "{}");
                }
            }
        });
        services.mServer.start();
        return services;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    /** Points the app's settings (README) at this server. */
    public LocalServices pointAppHere() {
        System.setProperty("fw.upgrade.url", url("/fw"));
        System.setProperty("app.version.url", url("/version"));
        System.setProperty("auth.url", url("/auth"));
        System.setProperty("push.url", url("/push"));
        return this;
    }

    public void stop() {
        mServer.stop(0);
    }

    private static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
