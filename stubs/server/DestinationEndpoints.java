package server;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in backend: the navigation side. The service centre sends a user a destination, which
 * is kept in the user's destination list and pushed over UDP (1001 new destination, 1051 the
 * same while the app navigates, 1087 straight to the navigator); and the reverse-geocoding web
 * API (geocoder/v2), which answers from a small table of places with the nearest one.
 */
public final class DestinationEndpoints {
    /** Places of the reverse geocoder: latitude, longitude (WGS84), province, city, district, street, number. */
    private static final Object[][] PLACES = {
            {23.1291, 113.2644, "广东省", "广州市", "越秀区", "北京路", "1号"},
            {23.1375, 113.3210, "广东省", "广州市", "天河区", "天河路", "299号"},
            {23.1088, 113.3192, "广东省", "广州市", "海珠区", "阅江西路", "222号"},
            {22.5431, 114.0579, "广东省", "深圳市", "福田区", "深南大道", "6008号"},
            {39.9087, 116.3915, "北京市", "北京市", "东城区", "东长安街", "1号"},
            {31.2397, 121.4860, "上海市", "上海市", "黄浦区", "中山东一路", "12号"},
    };

    private DestinationEndpoints() {
    }

    static void register(StandInServer server) {
        server.on("geocoder/v2/", DestinationEndpoints::geocode);
    }

    /**
     * Sends the user a destination: it joins the user's list and goes to the app as a packet of
     * the type given (1001, 1051 or 1087). False when the user is unknown or has not been heard
     * from yet.
     */
    public static boolean send(StandInServer server, String imsi, int type, ServerState.Destination destination)
            throws IOException {
        ServerState.User user = server.state.user(imsi);
        if (user == null) {
            return false;
        }
        synchronized (server.state) {
            user.destinations.add(destination);
        }
        ByteBuffer body = ByteBuffer.allocate(4 + 4 + 8 + 8 + 80 + 80).order(ByteOrder.LITTLE_ENDIAN);
        body.putInt(type).putInt(destination.level).putDouble(destination.latitude).putDouble(destination.longitude);
        putChars(body, destination.address, 40);
        putChars(body, destination.remark, 40);
        return server.push(imsi, type, body.array());
    }

    /** Writes text as n UTF-16LE chars, cut or padded with NUL. */
    private static void putChars(ByteBuffer body, String text, int n) {
        String value = text == null ? "" : text;
        for (int i = 0; i < n; i++) {
            body.putChar(i < value.length() ? value.charAt(i) : '\0');
        }
    }

    /** geocoder/v2: location=lat,lng gives the nearest place of the table in the Geocoder shape. */
    private static String geocode(Map<String, String> form) {
        String[] location = String.valueOf(form.get("location")).split(",");
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(location[0]);
            lng = Double.parseDouble(location[1]);
        } catch (RuntimeException e) {
            return "{\"status\":2,\"message\":\"Parameter Invalid\"}";
        }
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
            return "{\"status\":2,\"message\":\"Parameter Invalid\"}";
        }
        Object[] nearest = PLACES[0];
        double best = Double.MAX_VALUE;
        for (Object[] place : PLACES) {
            double dLat = (Double) place[0] - lat;
            double dLng = ((Double) place[1] - lng) * Math.cos(Math.toRadians(lat));
            double d = dLat * dLat + dLng * dLng;
            if (d < best) {
                best = d;
                nearest = place;
            }
        }
        String province = (String) nearest[2];
        String city = (String) nearest[3];
        String address = (province.equals(city) ? city : province + city) + nearest[4] + nearest[5] + nearest[6];
        return String.format(Locale.US, "{\"status\":0,\"result\":{\"location\":{\"lng\":%.6f,\"lat\":%.6f},"
                + "\"formatted_address\":\"%s\",\"business\":\"\",\"addressComponent\":{\"province\":\"%s\","
                + "\"city\":\"%s\",\"district\":\"%s\",\"street\":\"%s\",\"street_number\":\"%s\"},\"cityCode\":0}}",
                lng, lat, address, province, city, nearest[4], nearest[5], nearest[6]);
    }
}
