// Stand-in for the app's backend and its Aliyun OSS image storage: one in-memory HTTP server on loopback, written for tests and the start command.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    public static final String[] BUCKETS = {"youwei-pic", "youwei-avatar"};
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService pool;
    final Store store;
    /** While set, the image store refuses every upload, as it does one with an unknown key. */
    public volatile boolean refuseUploads;
    /** OSS objects by "bucket/key", with their content types. */
    final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    final Map<String, String> types = new ConcurrentHashMap<>();

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        store = new Store(this);
        store.seed();
        server.start();
    }

    public static Backend start() {
        return start(0);
    }

    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to this phone, or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            Store.Sms s = store.sms.get(phone);
            return s == null ? null : s.code;
        }
    }

    /** Bytes of an OSS object by "bucket/key" or by key alone; null if absent. */
    public byte[] object(String path) {
        String k = objectKey(path);
        return k == null ? null : objects.get(k);
    }

    private String objectKey(String path) {
        if (objects.containsKey(path)) return path;
        for (String bucket : BUCKETS) if (objects.containsKey(bucket + "/" + path)) return bucket + "/" + path;
        return null;
    }

    /** The stored XML (root chapter) of a story's chapter by its number, or null. */
    public String chapterXml(int storyId, int number) {
        synchronized (store) {
            Store.Story s = store.stories.get(storyId);
            if (s == null) return null;
            for (Store.Chapter c : s.chapters) if (c.number == number) return c.xml;
            return null;
        }
    }

    public static void main(String[] args) throws Exception {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend running at " + b.url());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath();
            byte[] body = readAll(ex.getRequestBody());
            if ("PUT".equals(method)) {
                putObject(ex, path, body);
                return;
            }
            String key = URLDecoder.decode(path.substring(1), "UTF-8");
            String k = objectKey(key);
            // Only GET reads a stored object here, and it always returns the whole object with
            // 200, ignoring any Range header, while OSS answers a Range request with 206 and the
            // requested bytes. A HEAD or DELETE on an existing object falls through to the
            // NoSuchKey reply below, while OSS answers HeadObject with the object's headers and
            // DeleteObject with 204.
            if ("GET".equals(method) && k != null) {
                Map<String, String> h = new HashMap<>();
                h.put("ETag", "\"" + md5(objects.get(k)) + "\"");
                h.put("x-oss-request-id", requestId());
                send(ex, 200, types.getOrDefault(k, "application/octet-stream"), objects.get(k), h);
                return;
            }
            if (key.startsWith(BUCKETS[0] + "/") || key.startsWith(BUCKETS[1] + "/")) {
                ossError(ex, 404, "NoSuchKey", "No such key.");
                return;
            }
            Map<String, String> p = parseQuery(ex.getRequestURI().getRawQuery());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] file = null;
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
                p.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
            } else if (ct != null && ct.startsWith("multipart/")) {
                file = parseMultipart(ct, body, p);
            }
            Object reply;
            synchronized (store) {
                reply = store.route(path, p, file);
            }
            if (reply == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8), null);
            } else if (reply instanceof Store.Xml) {
                Store.Xml x = (Store.Xml) reply;
                send(ex, x.code, "application/xml; charset=utf-8", x.text.getBytes(StandardCharsets.UTF_8), null);
            } else if (reply instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8), null);
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        } finally {
            ex.close();
        }
    }

    /** OSS PutObject, path-style: PUT /{bucket}/{key}, signed with an STS key this server issued. */
    private void putObject(HttpExchange ex, String path, byte[] body) throws Exception {
        String full = URLDecoder.decode(path.substring(1), "UTF-8");
        int slash = full.indexOf('/');
        String bucket = slash < 0 ? full : full.substring(0, slash);
        String key = slash < 0 ? "" : full.substring(slash + 1);
        if (!bucket.equals(BUCKETS[0]) && !bucket.equals(BUCKETS[1])) {
            ossError(ex, 404, "NoSuchBucket", "No such bucket.");
            return;
        }
        if (key.isEmpty()) {
            ossError(ex, 400, "InvalidObjectName", "Empty object name.");
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // Only the AccessKeyId before the colon is checked; whatever follows it is accepted as is.
        // OSS instead recomputes the signature with the AccessKeySecret and rejects a mismatch
        // with SignatureDoesNotMatch.
        Matcher m = Pattern.compile("^OSS ([^:]+):.+$").matcher(auth == null ? "" : auth);
        String[] sts;
        synchronized (store) {
            sts = m.matches() ? store.sts.get(m.group(1)) : null;
        }
        if (sts == null || refuseUploads) {
            ossError(ex, 403, "InvalidAccessKeyId", "Unknown AccessKeyId.");
            return;
        }
        if (!sts[1].equals(ex.getRequestHeaders().getFirst("x-oss-security-token"))) {
            ossError(ex, 403, "InvalidSecurityToken", "Wrong security token.");
            return;
        }
        if (Long.parseLong(sts[2]) < System.currentTimeMillis()) {
            ossError(ex, 403, "SecurityTokenExpired", "Security token expired.");
            return;
        }
        // A Content-MD5 request header is never compared with the body here, whereas OSS rejects
        // an upload whose body does not match a sent Content-MD5 with InvalidDigest.
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        objects.put(bucket + "/" + key, body);
        types.put(bucket + "/" + key, ct == null ? "application/octet-stream" : ct);
        Map<String, String> h = new HashMap<>();
        h.put("ETag", "\"" + md5(body) + "\"");
        h.put("x-oss-request-id", requestId());
        h.put("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(body)));
        send(ex, 200, null, new byte[0], h);
    }

    private void ossError(HttpExchange ex, int code, String err, String msg) throws IOException {
        String id = requestId();
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + err + "</Code>\n  <Message>" + msg
                + "</Message>\n  <RequestId>" + id + "</RequestId>\n  <HostId>127.0.0.1</HostId>\n</Error>\n";
        Map<String, String> h = new HashMap<>();
        h.put("x-oss-request-id", id);
        send(ex, code, "application/xml", xml.getBytes(StandardCharsets.UTF_8), h);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body, Map<String, String> headers) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Server", "AliyunOSS");
        if (headers != null) for (Map.Entry<String, String> e : headers.entrySet()) ex.getResponseHeaders().set(e.getKey(), e.getValue());
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
        }
    }

    static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> p = new HashMap<>();
        if (raw == null || raw.isEmpty()) return p;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return p;
    }

    /** Puts text parts into p (Retrofit's Gson converter sends them JSON-encoded) and returns the file part, if any. */
    static byte[] parseMultipart(String ct, byte[] body, Map<String, String> p) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
        if (!bm.find()) return null;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] file = null;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (nm.find()) {
                if (head.contains("filename=")) {
                    file = content;
                } else {
                    String v = new String(content, StandardCharsets.UTF_8);
                    try {
                        v = GSON.fromJson(v, String.class);
                    } catch (RuntimeException ignored) {
                    }
                    p.put(nm.group(1), v == null ? "" : v);
                }
            }
            pos = next;
        }
        return file;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02X", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** CRC-64/ECMA-182 as OSS reports it in x-oss-hash-crc64ecma (reflected, init and xorout all ones). */
    static long crc64(byte[] b) {
        long crc = -1L;
        for (byte x : b) {
            crc ^= x & 0xFF;
            for (int k = 0; k < 8; k++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xC96C5795D7870F42L : crc >>> 1;
        }
        return ~crc;
    }

    static String requestId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24).toUpperCase();
    }
}
