// A small stand-in for the API servers the app calls (hosts under .example), written from its callers:
// HTTPS on 127.0.0.1:443 (key store api.p12), answering from data.json in the {code, message, data} envelope.
package standin.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.Provider;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.conscrypt.Conscrypt;

/**
 * The API stand-in: start() before a run or a test class (a second call does nothing), stop() after.
 */
public final class ApiServer {
    private static final String DIR = "stubs/server/";
    private static HttpsServer server;
    private static JSONObject db;

    public static void main(String[] args) {
        start();
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            db = JSON.parseObject(Files.readString(Path.of(DIR + "standin/api/data.json")));
            char[] password = "changeit".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (var in = new FileInputStream(DIR + "api.p12")) {
                keyStore.load(in, password);
            }
            // Conscrypt, as Robolectric's clients use: the JDK's TLS fails once Conscrypt is the first provider
            Provider conscrypt = Conscrypt.newProvider();
            var keys = KeyManagerFactory.getInstance("PKIX", conscrypt);
            keys.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS", conscrypt);
            ssl.init(keys.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", ApiServer::handle);
            server.start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        try (exchange) {
            byte[] out;
            int status = 200;
            if (path.endsWith(".png")) {
                out = Files.readAllBytes(Path.of(DIR + "standin/api/placeholder.png"));
            } else {
                JSONObject envelope = route(path, params(exchange));
                status = envelope == null ? 404 : 200;
                out = String.valueOf(envelope).getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, out.length);
            exchange.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The query's fields, then the JSON body's. */
    private static JSONObject params(HttpExchange exchange) throws Exception {
        JSONObject params = new JSONObject();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!body.isBlank()) {
            params.putAll(JSON.parseObject(body));
        }
        return params;
    }

    private static JSONObject route(String path, JSONObject params) {
        JSONObject data = new JSONObject();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.endsWith("/movie/home")) {
            for (String list : new String[]{"popular", "showing", "recent"}) {
                data.put(list + "List", movies(list, ""));
            }
        } else if (path.matches(".*/movie/(showing|recent|popular|search)")) {
            JSONArray all = movies(name.equals("search") ? null : name, params.getString("keyword"));
            int size = params.getIntValue("pageSize") > 0 ? params.getIntValue("pageSize") : 20;
            int from = Math.min(all.size(), (Math.max(1, params.getIntValue("pageIndex")) - 1) * size);
            data.put("movieList", new JSONArray(all.subList(from, Math.min(all.size(), from + size))));
        } else if (path.endsWith("/movie/social")) {
            data.put("socialList", db.getJSONArray("socialList"));
        } else if (path.contains("/movie/")) {
            JSONArray found = movies(null, "").stream().filter(m -> ((JSONObject) m).getString("id").equals(name))
                    .collect(Collectors.toCollection(JSONArray::new));
            if (found.isEmpty()) {
                return envelope(404, "movie " + name + " not found", null);
            }
            JSONObject movie = (JSONObject) found.getJSONObject(0).clone();
            movie.put("category", movie.getJSONArray("categoryList").stream()
                    .map(c -> ((JSONObject) c).getString("text")).collect(Collectors.joining(", ")));
            data.put("movie", movie);
        } else if (path.endsWith("/core/extract/v1")) {
            data.put("script", db.getString("extractScript"));
        } else if (path.endsWith("/core/config/v2")) {
            JSONObject version = (JSONObject) db.getJSONObject("version").clone();
            version.put("canUpdate", params.getIntValue("versionCode") < version.getIntValue("versionCode"));
            JSONObject config = new JSONObject();
            config.put("version", version);
            config.put("constant", db.getJSONObject("constant"));
            data.put("config", config.toJSONString());
        } else {
            return null;
        }
        return envelope(200, "ok", data);
    }

    /** The movies in a list (null: all) whose titles hold the keyword, any case. */
    private static JSONArray movies(String list, String keyword) {
        String word = keyword == null ? "" : keyword.toLowerCase();
        return db.getJSONArray("movies").stream().map(m -> (JSONObject) m)
                .filter(m -> list == null || m.getJSONArray("lists").contains(list))
                .filter(m -> m.getString("title").toLowerCase().contains(word))
                .collect(Collectors.toCollection(JSONArray::new));
    }

    private static JSONObject envelope(int code, String message, JSONObject data) {
        JSONObject envelope = new JSONObject();
        envelope.put("code", code);
        envelope.put("message", message);
        envelope.put("data", data);
        return envelope;
    }
}
