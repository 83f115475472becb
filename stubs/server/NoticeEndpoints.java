package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in backend: the service centre's notices (UDP 1005) and short messages (1006), kept in
 * the ServerState and pushed to the user's last known address; and the weather web API
 * (telematics/v3/weather?location=lng,lat), answered from the server's weather by place.
 */
public final class NoticeEndpoints {
    public static final String SENDER = "一键导航服务中心";
    /** A place farther than this (in degrees) from every known place has no weather. */
    static final double WEATHER_RANGE = 1.0;

    private NoticeEndpoints() {
    }

    static void register(StandInServer server) {
        server.on("telematics/v3/weather", form -> weather(server.state, form));
    }

    /** Keeps a notice for the user, shown until lifeSeconds from now, and pushes it. */
    public static ServerState.Message sendNotice(StandInServer server, String imsi, String text, int lifeSeconds)
            throws IOException {
        return send(server, 1005, imsi, "", text, lifeSeconds);
    }

    /** Keeps a short message for the user and pushes it. */
    public static ServerState.Message sendShortMessage(StandInServer server, String imsi, String headLine, String text)
            throws IOException {
        return send(server, 1006, imsi, headLine, text, 7 * 24 * 3600);
    }

    private static ServerState.Message send(StandInServer server, int type, String imsi, String headLine, String text,
            int lifeSeconds) throws IOException {
        ServerState state = server.state;
        ServerState.User user = state.user(imsi);
        ServerState.Message message = new ServerState.Message();
        message.type = type;
        message.smId = state.newSmId();
        message.timeStamp = (int) (System.currentTimeMillis() / 1000);
        message.expireTime = message.timeStamp + lifeSeconds;
        message.sender = SENDER;
        message.receiver = user == null ? "" : user.msisdn;
        message.headLine = headLine;
        message.text = text;
        message.imsi = imsi;
        synchronized (state) {
            state.messages.add(message);
        }
        message.pushed = server.push(imsi, type, body(message));
        return message;
    }

    /** The packet body NetworkThread reads: ints, then UTF-16LE chars padded with NUL. */
    static byte[] body(ServerState.Message message) {
        boolean shortMessage = message.type == 1006;
        ByteBuffer body = ByteBuffer.allocate(16 + 80 + (shortMessage ? 32 : 0) + 2 * message.text.length())
                .order(ByteOrder.LITTLE_ENDIAN);
        body.putInt(message.smId).putInt(message.timeStamp).putInt(message.expireTime).putInt(message.speechFlag);
        putChars(body, message.sender, 20);
        putChars(body, message.receiver, 20);
        if (shortMessage) {
            putChars(body, message.headLine, 16);
        }
        putChars(body, message.text, message.text.length());
        return body.array();
    }

    private static void putChars(ByteBuffer body, String text, int n) {
        byte[] chars = text.getBytes(StandardCharsets.UTF_16LE);
        body.put(chars, 0, Math.min(chars.length, 2 * n));
        for (int i = chars.length; i < 2 * n; i++) {
            body.put((byte) 0);
        }
    }

    /** The weather of the known place nearest to the location, or error -3 when none is near. */
    static String weather(ServerState state, Map<String, String> form) throws Exception {
        JSONObject reply = new JSONObject();
        Date now = new Date();
        reply.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now));
        ServerState.Weather nearest = null;
        String[] location = String.valueOf(form.get("location")).split(",");
        if (location.length == 2) {
            double longitude = Double.parseDouble(location[0]);
            double latitude = Double.parseDouble(location[1]);
            double best = WEATHER_RANGE;
            synchronized (state) {
                for (ServerState.Weather place : state.weather) {
                    double distance = Math.hypot(place.longitude - longitude, place.latitude - latitude);
                    if (distance <= best) {
                        best = distance;
                        nearest = place;
                    }
                }
            }
        }
        if (nearest == null) {
            reply.put("error", -3);
            reply.put("status", "No result available");
            return reply.toString();
        }
        JSONObject today = new JSONObject();
        today.put("date", new SimpleDateFormat("EEE MM月dd日", Locale.CHINA).format(now));
        today.put("dayPictureUrl", "");
        today.put("nightPictureUrl", "");
        today.put("weather", nearest.weather);
        today.put("wind", nearest.wind);
        today.put("temperature", nearest.temperature);
        JSONObject result = new JSONObject();
        result.put("currentCity", nearest.city);
        result.put("pm25", nearest.pm25);
        result.put("index", new JSONArray());
        result.put("weather_data", new JSONArray().put(today));
        reply.put("error", 0);
        reply.put("status", "success");
        reply.put("results", new JSONArray().put(result));
        return reply.toString();
    }
}
