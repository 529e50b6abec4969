/*
 * Stand-in for the screen-share service's own servers, which can't be had here: its REST API (instant access for
 * viewer and host, public IP, proxy list, FAQ, feedback), its broker WebSocket (/proxy/remotehosts) and its proxy
 * relay WebSocket (/proxy/connect). One TLS port on the loopback interface. The protocol is the one the app's own
 * callers speak: ViewShareActivity, ScreenShareBrokerSocket, BrokerSocketListener, ProxySocketListener, SessionConnection.
 * Tests: StubServer.start() / stop(); alone: main (prints the base URL).
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import javax.net.ServerSocketFactory;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.ByteString;

public final class StubServer extends okhttp3.mockwebserver.Dispatcher {
    /** Address of the connection the current thread is reading (set by the server socket below). */
    private static final ThreadLocal<InetAddress> CALLER = new ThreadLocal<>();

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Host> hosts = new LinkedHashMap<>();          // by ID, once registered at the broker
    private final Map<String, String> hostTokens = new LinkedHashMap<>();   // ID -> token issued by REST
    private final Map<String, String[]> viewerTokens = new LinkedHashMap<>(); // token -> {ID, topic}
    private final List<Peer> peers = new CopyOnWriteArrayList<>();           // open broker sockets
    private final Map<String, RelayEnd[]> relays = new LinkedHashMap<>();    // ID -> {host, viewer}
    private final List<String> feedback = new CopyOnWriteArrayList<>();
    private String base;

    private static final class Host {
        final Map<String, String> details = new LinkedHashMap<>();
        WebSocket socket;
    }

    // ---- static API for tests, the README start command and main ----
    // The running stub is kept in the JVM-wide system properties, as JDK types, so that each Robolectric sandbox
    // (its own copy of this class) reaches the one started before the Application (see StubRunListener).
    private static final String SHARED = "stubs.StubServer.running";

    /** Starts the stub once per JVM (later calls return the same base URL) and points the app at it. */
    public static String start() throws IOException { return start(0); }

    public static String start(int port) throws IOException {
        synchronized (System.getProperties()) {
            if (shared() == null) {
                StubServer s = new StubServer();
                s.listen(port);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("base", s.base);
                m.put("address", s.addr());
                m.put("feedback", s.feedback);
                m.put("hostIds", (Supplier<Set<String>>) () -> { synchronized (s) { return new TreeSet<>(s.hosts.keySet()); } });
                m.put("stop", (Runnable) () -> {
                    try { s.server.shutdown(); } catch (IOException ignored) { }
                });
                System.getProperties().put(SHARED, m);
            }
            return baseUrl();
        }
    }

    public static void stop() {
        synchronized (System.getProperties()) {
            if (shared() != null) ((Runnable) shared().get("stop")).run();
            System.getProperties().remove(SHARED);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> shared() { return (Map<String, Object>) System.getProperties().get(SHARED); }

    public static String baseUrl() { return (String) shared().get("base"); }

    /** host:port as handed out for the broker and the proxy. */
    public static String address() { return (String) shared().get("address"); }

    /** Every feedback post's JSON body (with "userFeedback" added), oldest first. */
    @SuppressWarnings("unchecked")
    public static List<String> feedback() { return (List<String>) shared().get("feedback"); }

    /** The host IDs registered at the broker. */
    @SuppressWarnings("unchecked")
    public static Set<String> hostIds() { return ((Supplier<Set<String>>) shared().get("hostIds")).get(); }

    private String addr() { return "localhost:" + server.getPort(); }

    public static void main(String[] args) throws Exception {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        Thread.currentThread().join();
    }

    // ---- TLS and the trust setting ----

    private void listen(int port) throws IOException {
        HeldCertificate cert = new HeldCertificate.Builder()
                .addSubjectAlternativeName("localhost").duration(7, TimeUnit.DAYS).build();
        // Conscrypt's TLS where it is on the class path: Robolectric puts it first among the providers, and the JDK's
        // TLS then fails its key exchange; else the JDK's.
        HandshakeCertificates held = new HandshakeCertificates.Builder().heldCertificate(cert).build();
        try {
            SSLContext tls;
            try {
                tls = SSLContext.getInstance("TLS",
                        (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null));
            } catch (ReflectiveOperationException e) {
                tls = SSLContext.getInstance("TLS");
            }
            tls.init(new KeyManager[] {held.keyManager()}, null, null);
            server.useHttps(tls.getSocketFactory(), false);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        server.setProtocols(List.of(Protocol.HTTP_1_1));
        server.setServerSocketFactory(new CallerSocketFactory());
        server.setDispatcher(this);
        server.start(InetAddress.getLoopbackAddress(), port);
        base = "https://" + addr() + "/";
        try {
            File store = File.createTempFile("stub-trust", ".p12");
            store.deleteOnExit();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(null, null);
            ks.setCertificateEntry("stub", cert.certificate());
            try (OutputStream out = new FileOutputStream(store)) { ks.store(out, "stubpass".toCharArray()); }
            System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "stubpass");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        } catch (Exception e) {
            throw new IOException(e);
        }
        System.setProperty("screenshare.baseUrl", base);
    }

    /** Server sockets whose accepted connections record their peer's address for the reading thread. */
    private static final class CallerSocketFactory extends ServerSocketFactory {
        @Override public ServerSocket createServerSocket() throws IOException {
            return new ServerSocket() {
                @Override public Socket accept() throws IOException {
                    Socket s = new Socket() {
                        @Override public InputStream getInputStream() throws IOException {
                            InetAddress from = getInetAddress();
                            return new FilterInputStream(super.getInputStream()) {
                                @Override public int read() throws IOException { CALLER.set(from); return super.read(); }
                                @Override public int read(byte[] b, int off, int len) throws IOException {
                                    CALLER.set(from);
                                    return super.read(b, off, len);
                                }
                            };
                        }
                    };
                    implAccept(s);
                    return s;
                }
            };
        }
        @Override public ServerSocket createServerSocket(int port) throws IOException { return bound(port, 50, null); }
        @Override public ServerSocket createServerSocket(int port, int backlog) throws IOException {
            return bound(port, backlog, null);
        }
        @Override public ServerSocket createServerSocket(int port, int backlog, InetAddress addr) throws IOException {
            return bound(port, backlog, addr);
        }
        private ServerSocket bound(int port, int backlog, InetAddress addr) throws IOException {
            ServerSocket s = createServerSocket();
            s.bind(new InetSocketAddress(addr, port), backlog);
            return s;
        }
    }

    // ---- REST ----

    @Override public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        synchronized (this) {
            switch (path) {
                case "/api/instantaccess/host": return json(hostAccess());
                case "/api/instantaccess/viewer": return json(viewerAccess(url.queryParameter("access_id")));
                case "/api/remoteip": return json(Map.of("remoteIp", CALLER.get().getHostAddress()));
                case "/api/proxies": return json(List.of(Map.of("address", addr(), "name", "proxy1")));
                case "/proxy/ping": return json(Map.of("result", "success"));
                case "/faq/host": case "/faq/viewer": return faq(path.substring(5));
                case "/feedback": return feedback(request, url.queryParameter("userFeedback"));
                case "/proxy/remotehosts": return new MockResponse().withWebSocketUpgrade(broker(url));
                case "/proxy/connect": return new MockResponse().withWebSocketUpgrade(relay(url));
                default:
                    if (path.startsWith("/faq/answer/")) return answer(path.substring(12));
                    return new MockResponse().setResponseCode(404);
            }
        }
    }

    private Map<String, Object> hostAccess() {
        String id;
        do id = String.valueOf(100_000_000 + random.nextInt(900_000_000)); while (hostTokens.containsKey(id));
        String token = newToken();
        hostTokens.put(id, token);
        return success(message("host_desc", id, token));
    }

    private Map<String, Object> viewerAccess(String id) {
        if (id == null || !hosts.containsKey(id)) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("status", "error");
            r.put("code", 404);
            r.put("errorsCount", 1);
            r.put("errors", List.of(Map.of("description", "Invalid partner ID. Please check the ID and try again.")));
            return r;
        }
        String token = newToken(), topic = newToken();
        viewerTokens.put(token, new String[] {id, topic});
        return success(message("client_id", topic, token));
    }

    private Map<String, Object> message(String idKey, String id, String token) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(idKey, id);
        m.put("access_token", token);
        m.put("broker_server", addr());
        return m;
    }

    private static Map<String, Object> success(Map<String, Object> message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", "success");
        r.put("code", 200);
        r.put("message", message);
        r.put("errorsCount", 0);
        r.put("errors", List.of());
        return r;
    }

    private MockResponse faq(String name) {
        JsonObject doc;
        try {
            doc = JsonParser.parseString(read("faq/" + name + ".json")).getAsJsonObject();
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
        // Answer pages are named in the data file; the app's WebView needs absolute URLs.
        for (JsonElement item : doc.getAsJsonObject("tree").getAsJsonArray("item")) {
            JsonObject o = item.getAsJsonObject();
            o.addProperty("_answer", base + "faq/answer/" + o.get("_answer").getAsString());
        }
        return json(doc);
    }

    private MockResponse answer(String name) {
        if (!name.matches("[a-z0-9-]+")) return new MockResponse().setResponseCode(404);
        try {
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody(read("faq/answer/" + name + ".html"));
        } catch (IOException e) {
            return new MockResponse().setResponseCode(404);
        }
    }

    private MockResponse feedback(RecordedRequest request, String userFeedback) {
        JsonObject body;
        try {
            body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        } catch (RuntimeException e) {
            return new MockResponse().setResponseCode(400);
        }
        if (blank(body, "userEmail") || blank(body, "feedbackContent")) return new MockResponse().setResponseCode(400);
        body.addProperty("userFeedback", userFeedback);
        feedback.add(body.toString());
        return json(Map.of("status", "success"));
    }

    private static boolean blank(JsonObject o, String key) {
        return !o.has(key) || o.get(key).isJsonNull() || o.get(key).getAsString().trim().isEmpty();
    }

    /** Data files shipped under stubs/server/data (or the folder the property screenshare.stub.data names). */
    private static String read(String name) throws IOException {
        File dir = new File(System.getProperty("screenshare.stub.data", "stubs/server/data"));
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    private MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body instanceof JsonElement ? body.toString() : gson.toJson(body));
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return ByteString.of(b).hex();
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    // ---- broker ----

    private WebSocketListener broker(HttpUrl url) {
        String id = url.queryParameter("username"), token = url.queryParameter("token");
        boolean isHost = "register".equals(url.queryParameter("action"));
        String[] access = viewerTokens.get(token);
        boolean ok = id != null && (isHost ? token != null && token.equals(hostTokens.get(id))
                : access != null && access[0].equals(id));
        return new Peer(url, isHost, ok, CALLER.get());
    }

    /** One broker socket: a registered host or a viewer asking for one. */
    private final class Peer extends WebSocketListener {
        final String username, machineId;
        final HttpUrl url;
        final boolean isHost, ok;
        final InetAddress from;
        WebSocket socket;

        Peer(HttpUrl url, boolean isHost, boolean ok, InetAddress from) {
            this.url = url; this.isHost = isHost; this.ok = ok; this.from = from;
            username = url.queryParameter("username");
            machineId = url.queryParameter("machine_id");
        }

        @Override public void onOpen(WebSocket ws, Response response) {
            if (!ok) { ws.close(1008, "Invalid token"); return; }
            socket = ws;
            peers.add(this);
            synchronized (StubServer.this) {
                if (isHost) {
                    Host h = hosts.computeIfAbsent(username, k -> new Host());
                    if (h.socket != null) h.socket.close(1000, "Replaced");
                    h.socket = ws;
                    h.details.put("username", username);
                    h.details.put("machine_id", machineId);
                    for (String k : new String[] {"host_name", "host_os", "version"}) h.details.put(k, url.queryParameter(k));
                    String ip = url.queryParameter("host_ip");
                    h.details.put("host_ip", ip != null ? ip : from.getHostAddress());
                    h.details.put("proxy", addr());
                    h.details.put("host_status", "1");
                    h.details.put("host_register_time", now());
                    ws.send(gson.toJson(Map.of("type", "registered", "username", username)));
                } else {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("type", "host_details");
                    m.put("host_details", List.of(hosts.get(username).details));
                    m.put("requested_user", username);
                    ws.send(gson.toJson(m));
                }
            }
        }

        @Override public void onMessage(WebSocket ws, String text) {
            JsonObject msg;
            try {
                msg = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                return;
            }
            String type = msg.has("message_type") ? msg.get("message_type").getAsString() : "";
            if (type.equals("MESSAGE_TO")) {
                String toUser = string(msg, "to_username"), toMachine = string(msg, "to_machine_id");
                JsonObject details = msg.has("message_details") ? msg.getAsJsonObject("message_details").deepCopy()
                        : new JsonObject();
                details.addProperty("from_username", username);
                details.addProperty("from_machine_id", machineId);
                for (Peer p : peers) {
                    if (p != this && p.username.equals(toUser) && p.machineId.equals(toMachine)) {
                        p.socket.send(details.toString());
                        return;
                    }
                }
                ws.send(gson.toJson(Map.of("type", "Error", "desc", "Partner is not connected")));
            } else if (type.equals("HOST_DETAILS_UPDATE") && isHost && msg.has("details")) {
                JsonObject d = msg.getAsJsonObject("details");
                synchronized (StubServer.this) {
                    Host h = hosts.get(username);
                    for (String k : new String[] {"host_status", "viewer_ip", "viewer_username", "viewer_last_session_time"}) {
                        if (d.has(k)) h.details.put(k, string(d, k));
                    }
                }
            }
        }

        @Override public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(1000, null);
            closed();
        }

        @Override public void onClosed(WebSocket ws, int code, String reason) { closed(); }

        @Override public void onFailure(WebSocket ws, Throwable t, Response response) { closed(); }

        private void closed() {
            peers.remove(this);
            if (!isHost || socket == null) return;
            synchronized (StubServer.this) {
                Host h = hosts.get(username);
                if (h.socket == socket) {
                    h.socket = null;
                    h.details.put("host_status", "0");
                }
            }
        }
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    // ---- proxy relay ----

    private WebSocketListener relay(HttpUrl url) {
        String id = url.queryParameter("username"), token = url.queryParameter("token");
        boolean isHost = "start_host_machine".equals(url.queryParameter("action"));
        String[] access = viewerTokens.get(token);
        String topic = url.queryParameter("topic");
        boolean ok = id != null && (isHost ? token != null && token.equals(hostTokens.get(id))
                : access != null && access[0].equals(id) && (topic == null || topic.equals(access[1])));
        return new RelayEnd(id, isHost, ok);
    }

    /** One side (host or viewer) of a relayed session, paired by the host ID. */
    private final class RelayEnd extends WebSocketListener {
        final String id;
        final boolean isHost, ok;
        WebSocket socket;
        RelayEnd[] pair;
        boolean paired;

        RelayEnd(String id, boolean isHost, boolean ok) { this.id = id; this.isHost = isHost; this.ok = ok; }

        @Override public void onOpen(WebSocket ws, Response response) {
            socket = ws;
            if (!ok) {
                ws.send("{\"result\":\"error\",\"desc\":\"There is some problem. Try later.\"}");
                ws.close(1000, "Exit");
                return;
            }
            synchronized (StubServer.this) {
                RelayEnd[] p = relays.computeIfAbsent(id, k -> new RelayEnd[2]);
                int side = isHost ? 0 : 1;
                if (p[side] != null) {           // a newer socket for the same side replaces a waiting one
                    p[side].pair = null;
                    p[side].socket.close(1000, "Exit");
                }
                p[side] = this;
                pair = p;
                if (p[1 - side] != null) {
                    for (RelayEnd e : p) {
                        e.paired = true;
                        e.socket.send("{\"result\":\"success\"}");
                    }
                }
            }
        }

        @Override public void onMessage(WebSocket ws, ByteString bytes) {
            RelayEnd other = other();
            if (other != null && paired) other.socket.send(bytes);
        }

        private RelayEnd other() {
            synchronized (StubServer.this) { return pair == null ? null : pair[isHost ? 1 : 0]; }
        }

        @Override public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(1000, null);
            end();
        }

        @Override public void onClosed(WebSocket ws, int code, String reason) { end(); }

        @Override public void onFailure(WebSocket ws, Throwable t, Response response) { end(); }

        private void end() {
            RelayEnd other;
            synchronized (StubServer.this) {
                if (pair == null) return;
                other = other();
                pair[isHost ? 0 : 1] = null;
                if (relays.get(id) == pair) relays.remove(id);
                pair = null;
                if (other == null) return;      // it was still waiting for its partner
                other.pair = null;
                Host h = hosts.get(id);
                if (h != null && "2".equals(h.details.get("host_status"))) h.details.put("host_status", "1");
            }
            other.socket.send("{\"result\":\"error\",\"desc\":\"" + (isHost ? "Host" : "Viewer") + " disconnected..\"}");
            other.socket.close(1000, "Exit");
        }
    }
}
