package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in backend: the music host, which serves the songs of ServerState.songs for download
 * (GET /music/PrefixNO.type, with byte ranges, at ServerState.musicRate), and SetDest, which files
 * a shared destination for the user whose car has the plate number it names, so the destination
 * push can deliver it.
 */
public final class MediaEndpoints {
    public static final int MUSIC_PORT = 8090;
    private static HttpServer musicHost;

    private MediaEndpoints() {
    }

    static void register(StandInServer server) {
        ServerState state = server.state;
        server.on("NaviSrv/SetDest", form -> setDest(state, form));
        startMusicHost();
    }

    private static String setDest(ServerState state, Map<String, String> form) throws Exception {
        JSONObject reply = new JSONObject();
        ServerState.User user = state.userByPlate(String.valueOf(form.get("PlateNO")));
        if (user == null) {
            reply.put("State", 0);
            reply.put("Message", "车牌号未注册");
            return reply.toString();
        }
        ServerState.Destination dest = new ServerState.Destination();
        dest.fromImsi = form.get("IMSI");
        dest.pushCode = form.get("PushCode");
        dest.address = form.get("Dest");
        dest.level = Integer.parseInt(form.get("NaviMode"));
        dest.poiType = Integer.parseInt(form.get("PoiType"));
        // The app's own points (PoiType ending in 0) are in degrees * 100000, the others in degrees.
        double unit = dest.poiType % 10 == 0 ? 100000.0 : 1.0;
        dest.latitude = Double.parseDouble(form.get("Lat")) / unit;
        dest.longitude = Double.parseDouble(form.get("Lng")) / unit;
        synchronized (state) {
            user.destinations.add(dest);
        }
        reply.put("State", 1);
        reply.put("Message", "");
        return reply.toString();
    }

    /** Offers a song; returns the URL the app downloads it from. */
    public static String offerSong(StandInServer server, int prefixNo, String name, String singer,
            String type, byte[] data) {
        ServerState.Song song = new ServerState.Song();
        song.prefixNo = prefixNo;
        song.name = name;
        song.singer = singer;
        song.type = type;
        song.data = data;
        synchronized (server.state) {
            server.state.songs.put(prefixNo, song);
        }
        return "http://music.service.example:" + MUSIC_PORT + "/music/" + prefixNo + "." + type;
    }

    /** The music host listens once per process; it serves the songs of the running server. */
    private static synchronized void startMusicHost() {
        if (musicHost != null) {
            return;
        }
        try {
            musicHost = HttpServer.create(new InetSocketAddress("127.0.0.1", MUSIC_PORT), 16);
            musicHost.createContext("/music/", MediaEndpoints::serveSong);
            musicHost.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-music");
                t.setDaemon(true);
                return t;
            }));
            musicHost.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void serveSong(HttpExchange exchange) throws IOException {
        StandInServer server = StandInServer.get();
        String file = exchange.getRequestURI().getPath().substring("/music/".length());
        ServerState.Song song = null;
        if (server != null) {
            synchronized (server.state) {
                for (ServerState.Song s : server.state.songs.values()) {
                    if (file.equals(s.prefixNo + "." + s.type)) {
                        song = s;
                    }
                }
            }
        }
        if (song == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        int from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-")) {
            from = Integer.parseInt(range.substring(6, range.length() - 1));
        }
        int length = song.data.length;
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        if (from > 0 && from < length) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
            exchange.sendResponseHeaders(206, length - from);
        } else {
            from = 0;
            exchange.sendResponseHeaders(200, length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            int block = 4096;
            for (int at = from; at < length; at += block) {
                out.write(song.data, at, Math.min(block, length - at));
                out.flush();
                int rate = server.state.musicRate;
                if (rate > 0) {
                    Thread.sleep(1000L * block / rate);
                }
            }
        } catch (IOException | InterruptedException gone) {
            // the app stopped reading (paused or deleted)
        }
        exchange.close();
    }
}
