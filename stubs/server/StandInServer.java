package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, which cannot be had here: the HTTP endpoints (multipart form
 * POSTs answered with JSON, and plain GETs of files) and the UDP protocol of ConferenceSender.
 * It keeps real state in a ServerState (users, groups, fans, notices, destinations, the update
 * package, talk minutes) and answers every request from it. Runs and tests start it on this
 * machine (StandInServer.start()); the hosts the app names resolve here through stubs/hosts.
 * HTTP listens on ports 80 and 8080, UDP on 8967 (the main server) and 6513 (the backup); the fans
 * service is served over HTTPS on 443 too.
 */
public final class StandInServer {
    /** One endpoint: the form fields of a request, the reply body. */
    public interface Endpoint {
        String answer(Map<String, String> form) throws Exception;
    }

    public static final int[] HTTP_PORTS = {80, 8080};
    public static final int[] UDP_PORTS = {8967, 6513};

    private static StandInServer running;

    public final ServerState state = new ServerState();
    final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Files served to plain GETs, by path. */
    public final Map<String, byte[]> files = new HashMap<>();
    private final List<HttpServer> httpServers = new ArrayList<>();
    final List<DatagramSocket> udpSockets = new ArrayList<>();
    private final List<Thread> receivers = new ArrayList<>();
    private final UdpProtocol udp = new UdpProtocol(this);
    /** The licence server's stand-in, which refuses every key. */
    final LicenceServer licence = new LicenceServer();

    private StandInServer() {
        AppEndpoints.register(this);
        FansEndpoints.register(this);
        TalkEndpoints.register(this);
        MinutesEndpoints.register(this);
        NoticeEndpoints.register(this);
        MediaEndpoints.register(this);
        DestinationEndpoints.register(this);
    }

    /** Starts the server once for this process and returns it. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            StandInServer server = new StandInServer();
            server.listen();
            running = server;
        }
        return running;
    }

    /** The running server, or null. */
    public static synchronized StandInServer get() {
        return running;
    }

    /** Stops listening; the state is gone with it. */
    public static synchronized void stop() {
        if (running != null) {
            for (HttpServer http : running.httpServers) {
                http.stop(0);
            }
            for (DatagramSocket socket : running.udpSockets) {
                socket.close();
            }
            running.licence.stop();
            // a port is free again only once its receiver has left receive()
            for (Thread receiver : running.receivers) {
                try {
                    receiver.join(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            running = null;
        }
    }

    /** Registers an endpoint by the last part(s) of its path, e.g. "ChangeData/IsRegister". */
    public void on(String pathSuffix, Endpoint endpoint) {
        endpoints.put(pathSuffix, endpoint);
    }

    /** Offers a newer version of the app: its package is served for download. */
    public void offerUpdate(String version, byte[] apk) {
        AppEndpoints.offerUpdate(this, version, apk);
    }

    /** Registers the handler of one UDP packet type. */
    public void onPacket(int type, UdpProtocol.PacketHandler handler) {
        udp.handlers.put(type, handler);
    }

    /** The key verification requests the licence stand-in has refused. */
    public java.util.List<String> refusedKeyChecks() {
        return licence.requests;
    }

    private void listen() throws IOException {
        licence.start();
        licence.https.createContext("/PMYiHangFAFansSrv/", this::serve);
        for (int port : HTTP_PORTS) {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 16);
            http.createContext("/", this::serve);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            httpServers.add(http);
        }
        for (int port : UDP_PORTS) {
            DatagramSocket socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", port));
            udpSockets.add(socket);
            Thread receiver = new Thread(() -> receive(socket), "stand-in-udp-" + port);
            receiver.setDaemon(true);
            receiver.start();
            receivers.add(receiver);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        int status = 200;
        byte[] reply;
        try {
            Endpoint endpoint = findEndpoint(path);
            if (endpoint != null) {
                Map<String, String> form = Multipart.parse(exchange.getRequestHeaders().getFirst("Content-Type"), body);
                form.putAll(Multipart.query(exchange.getRequestURI().getRawQuery()));
                reply = endpoint.answer(form).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            } else if (files.containsKey(path)) {
                reply = files.get(path);
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            } else if (path.equals("/")) {
                reply = "ok".getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                reply = "not found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private Endpoint findEndpoint(String path) {
        for (Map.Entry<String, Endpoint> entry : endpoints.entrySet()) {
            if (path.endsWith("/" + entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    private void receive(DatagramSocket socket) {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                udp.handle(socket, packet);
            } catch (SocketException closed) {
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Sends a packet of the app's protocol to the user's last known address (push). */
    public boolean push(String imsi, int type, byte[] body) throws IOException {
        return udp.push(imsi, type, body);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
