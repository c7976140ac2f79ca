// Stand-in for the app's backend (its PHP API at ApiConfig.baseUrl, which can't be had here):
// a small HTTP server that keeps the users in memory. Run: java -cp target/classes backend.BackendServer [port]
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {
    /** each user's fields (user_tag, device_token, device_type, session) by user_id */
    public final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    private final HttpServer server;

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend at http://localhost:" + backend.port() + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int at = pair.indexOf('=');
            query.put(URLDecoder.decode(at < 0 ? pair : pair.substring(0, at), StandardCharsets.UTF_8),
                    at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
        }
        String path = exchange.getRequestURI().getPath();
        String[] fields;
        if (path.equals("/add_new_user.php")) fields = new String[]{"user_tag", "device_token", "device_type"};
        else if (path.equals("/update_new_user.php")) fields = new String[]{"user_tag", "user_id"};
        else if (path.equals("/update_session.php")) fields = new String[]{"session", "user_id"};
        else {
            reply(exchange, 404, "unknown request", "");
            return;
        }
        for (String field : fields) {
            if (!query.containsKey(field)) {
                reply(exchange, 400, "missing " + field, "");
                return;
            }
        }
        if (path.equals("/add_new_user.php")) {
            String userId = String.valueOf(users.size() + 1);
            query.put("session", "0");
            users.put(userId, query);
            reply(exchange, 200, "user added", userId);
            return;
        }
        String userId = query.remove("user_id");
        Map<String, String> user = users.get(userId);
        if (user == null) {
            reply(exchange, 404, "unknown user", "");
            return;
        }
        user.putAll(query);
        reply(exchange, 200, "user updated", userId);
    }

    private static void reply(HttpExchange exchange, int status, String message, String userId) throws IOException {
        byte[] body = ("{\"message\":\"" + message + "\",\"user_id\":\"" + userId + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
