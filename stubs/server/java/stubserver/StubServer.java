// Stand-in for the app's server, which cannot be had here: a small HTTP server on 127.0.0.1 that
// answers the app's ApiService paths (plus WeChat's sns/ sign-in paths) from an in-memory Store.
// This file holds the HTTP side: routing, form/multipart parsing, uploads and main().
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** One parsed request: form fields (query, url-encoded or multipart) and uploaded files. */
    public static class Req {
        public final String path;
        public final Map<String, String> f = new LinkedHashMap<>();
        public final Map<String, Upload> files = new LinkedHashMap<>();

        Req(String path) {
            this.path = path;
        }

        public String s(String key) {
            String v = f.get(key);
            return v == null ? "" : v.trim();
        }
    }

    public static class Upload {
        public final String filename;
        public final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** Thrown by handlers for a {status:"fail"} answer, optionally with data. */
    public static class Fail extends RuntimeException {
        public final Object data;

        public Fail(String message) {
            this(message, "");
        }

        public Fail(String message, Object data) {
            super(message);
            this.data = data;
        }
    }

    /** Success answer with a message other than the default. */
    public static class Ok {
        public final String message;
        public final Object data;

        public Ok(String message, Object data) {
            this.message = message;
            this.data = data;
        }
    }

    public interface Handler {
        Object handle(Req r);
    }

    private static final Map<String, String> lastSms = new LinkedHashMap<>();
    private final HttpServer http;
    private final Gson gson = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
    public final Store store;
    private final Api api;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store(this);
        api = new Api(store);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
    }

    /** Starts the server; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            s.store.loadSeed();
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The value for System property xbhd.wechat. */
    public String wechatUrl() {
        return baseUrl() + "sns/";
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public Store store() {
        return store;
    }

    /** The last SMS code "sent" to this phone (logged instead of sent). */
    public static synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    static synchronized void smsSent(String phone, String code) {
        lastSms.put(phone, code);
        System.out.println("[stub-server] SMS to " + phone + ": 验证码 " + code);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer s = start(port);
        System.out.println(s.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getRawPath();
            String path = raw.replaceAll("^/+", "").replaceAll("/+$", "");
            if (path.startsWith("upload/")) {
                byte[] img = store.upload(path.substring(7));
                if (img == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, contentType(path), img);
                }
                return;
            }
            Req r = new Req(path);
            parseForm(r, ex.getRequestURI().getRawQuery());
            parseBody(r, ex);
            r.f.remove("sign");
            if (path.startsWith("sns/")) {
                Object o = api.wechat(r);
                send(ex, o == null ? 404 : 200, "application/json; charset=utf-8",
                        gson.toJson(o == null ? "not found" : o).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Handler h = api.route(path);
            if (h == null) {
                System.out.println("[stub-server] no route: " + path);
                send(ex, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> out = new LinkedHashMap<>();
            try {
                Object data;
                synchronized (store) {
                    data = h.handle(r);
                }
                out.put("status", "success");
                if (data instanceof Ok) {
                    out.put("message", ((Ok) data).message);
                    data = ((Ok) data).data;
                } else {
                    out.put("message", "操作成功");
                }
                out.put("data", data == null ? "" : data);
            } catch (Fail e) {
                out.put("status", "fail");
                out.put("message", e.getMessage());
                out.put("data", e.data == null ? "" : e.data);
            }
            String json = gson.toJson(out);
            System.out.println("[stub-server] " + path + " " + r.f + " -> " + (json.length() > 300 ? json.substring(0, 300) + "..." : json));
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        return "image/jpeg";
    }

    private static void parseForm(Req r, String q) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            try {
                r.f.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                r.f.put(k, v);
            }
        }
    }

    private static void parseBody(Req r, HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) return;
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
            String b = null;
            for (String p : ct.split(";")) {
                p = p.trim();
                if (p.toLowerCase().startsWith("boundary=")) b = p.substring(9).replace("\"", "");
            }
            if (b != null) parseMultipart(r, body, b);
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("\"")) {
            // a String body run through a JSON converter
            text = new Gson().fromJson(text, String.class);
        }
        if (text.startsWith("{")) {
            JsonObject o = new JsonParser().parse(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                r.f.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
            return;
        }
        parseForm(r, text);
    }

    private static void parseMultipart(Req r, byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int contentStart = headEnd + 4;
            int contentEnd = next - 2; // CRLF before the next boundary
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            String name = headerParam(headers, "name");
            String filename = headerParam(headers, "filename");
            if (name != null) {
                if (filename != null) {
                    r.files.put(name, new Upload(filename, content));
                } else {
                    r.f.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) continue;
            for (String p : line.split(";")) {
                p = p.trim();
                if (p.startsWith(key + "=")) {
                    String v = p.substring(key.length() + 1);
                    if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
                    return v;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
