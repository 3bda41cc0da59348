/*
 * Stand-in for the outside servers the app talks to (its backend, the map layer services, the search and
 * network-location services, the street-view and street-image servers, the weather service and the two
 * licence servers). Not the real services: one small in-process HTTP server on 127.0.0.1 with a free port.
 * The app reaches it by settings only: the JVM's http.proxyHost/http.proxyPort (HttpURLConnection then sends
 * absolute-form requests, routed here by host and path) or the app's own config values.
 * Each area registers its routes in its own class of this package.
 */
package com.qualelin.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** One request as the stand-in sees it: host, path, decoded query + form parameters, raw body. */
    public static class Req {
        public final String method, host, path, query;
        public final Map<String, String> params;
        public final byte[] body;
        public final Map<String, List<String>> headers;

        Req(String method, String host, String path, String query, Map<String, String> params, byte[] body,
            Map<String, List<String>> headers) {
            this.method = method; this.host = host; this.path = path; this.query = query;
            this.params = params; this.body = body; this.headers = headers;
        }

        public String param(String name) { return params.get(name); }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet())
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
            return null;
        }
    }

    /** A reply: status, content type, bytes, extra headers. */
    public static class Reply {
        public int status = 200;
        public String type;
        public byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }

        public static Reply text(String type, String s) { return new Reply(200, type, s.getBytes(StandardCharsets.UTF_8)); }
        public static Reply json(String s) { return text("application/json; charset=UTF-8", s); }
        public static Reply bytes(String type, byte[] b) { return new Reply(200, type, b); }
        public static Reply notFound() { return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); }
    }

    public interface Handler { Reply handle(Req req) throws Exception; }

    private static class Route {
        final String host, pathPrefix; final Handler handler;
        Route(String host, String pathPrefix, Handler handler) { this.host = host; this.pathPrefix = pathPrefix; this.handler = handler; }
    }

    private final List<Route> routes = Collections.synchronizedList(new ArrayList<Route>());
    /** Every request received, newest last, as "METHOD host path?query". */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    /**
     * Routes requests whose host contains {@code hostPart} (null: any host) and whose path starts with
     * {@code pathPrefix} (null: any path). Routes registered first win.
     */
    public StubServer route(String hostPart, String pathPrefix, Handler h) {
        routes.add(new Route(hostPart, pathPrefix, h));
        return this;
    }

    public StubServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public int port() { return server.getAddress().getPort(); }

    public String base() { return "http://127.0.0.1:" + port() + "/"; }

    /** Points HttpURLConnection traffic of this JVM at the stand-in (a setting, not an edit of the given URLs). */
    public StubServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
        return this;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
        if (server != null) server.stop(0);
    }

    /** True when some request received so far has a "host path" line containing {@code part}. */
    public boolean received(String part) {
        synchronized (log) {
            for (String l : log) if (l.contains(part)) return true;
        }
        return false;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = "";
            int colon = host.indexOf(':');
            if (colon >= 0 && !host.startsWith("[")) host = host.substring(0, colon);
            String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
            String query = uri.getRawQuery();
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = new LinkedHashMap<>();
            parseQuery(query, params);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded"))
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            log.add(ex.getRequestMethod() + " " + host + " " + path + (query == null ? "" : "?" + query));
            Req req = new Req(ex.getRequestMethod(), host, path, query, params, body, ex.getRequestHeaders());
            Reply reply = null;
            for (Route r : new ArrayList<>(routes)) {
                if ((r.host == null || host.contains(r.host)) && (r.pathPrefix == null || path.startsWith(r.pathPrefix))) {
                    reply = r.handler.handle(req);
                    if (reply != null) break;
                }
            }
            if (reply == null) reply = Reply.notFound();
            send(ex, reply);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, Reply r) throws IOException {
        if (r.type != null) ex.getResponseHeaders().set("Content-Type", r.type);
        for (Map.Entry<String, String> h : r.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        byte[] b = r.body == null ? new byte[0] : r.body;
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(r.status, head ? -1 : (b.length == 0 ? -1 : b.length));
        if (!head && b.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(b);
            os.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    /** Decodes a=b&c=d once (UTF-8) into {@code out}; a key without '=' maps to "". */
    public static void parseQuery(String q, Map<String, String> out) {
        if (q == null || q.isEmpty()) return;
        for (String part : q.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            out.put(decode(k), decode(v));
        }
    }

    public static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
