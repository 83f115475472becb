/*
 * Registers three form handlers on the StandInServer that read the shared ServerState and change
 * it only while holding its lock. GetFansInfo stores the asker's position before scanning, keeps
 * other users within NEARBY_METRES by haversine distance on a 6371 km sphere, and reports that
 * distance rounded to whole metres. A user whose latitude and longitude are both 0 counts as
 * having no position.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in backend: the fans endpoints. GetFansInfo records the asking user's position and lists
 * the other users near it (visible, with a position, online when asked), nearest first;
 * UpdateFansIsOFF sets the user's visibility; SendSM keeps a greeting for the fan it names.
 */
final class FansEndpoints {
    /** How far away a fan still counts as nearby, in metres. */
    static final double NEARBY_METRES = 50000;

    private FansEndpoints() {
    }

    static void register(StandInServer server) {
        ServerState state = server.state;
        server.on("ChangeData/GetFansInfo", form -> {
            JSONObject reply = new JSONObject();
            ServerState.User asker = state.userById(Long.parseLong(form.get("UserID")));
            if (asker == null) {
                return reply.put("State", 1).put("Message", "没有检测到用户，请先注册。").toString();
            }
            double lat = Double.parseDouble(form.get("Latitude"));
            double lng = Double.parseDouble(form.get("Longitude"));
            boolean onlineOnly = "1".equals(form.get("OnlineFansFlag"));
            List<Object[]> near = new ArrayList<>();
            synchronized (state) {
                asker.latitude = lat;
                asker.longitude = lng;
                for (ServerState.User user : state.users.values()) {
                    if (user == asker || user.fansOff || (user.latitude == 0 && user.longitude == 0)
                            || (onlineOnly && user.connectId == 0)) {
                        continue;
                    }
                    double metres = distance(lat, lng, user.latitude, user.longitude);
                    if (metres <= NEARBY_METRES) {
                        near.add(new Object[] {metres, user});
                    }
                }
            }
            near.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
            JSONArray data = new JSONArray();
            for (Object[] entry : near) {
                ServerState.User user = (ServerState.User) entry[1];
                data.put(new JSONObject().put("UserID", user.userId).put("IMSI", user.imsi)
                        .put("MSISDN", user.msisdn).put("PlateNO", user.plateNo).put("UserName", user.userName)
                        .put("Gender", user.gender).put("Longitude", user.longitude).put("Latitude", user.latitude)
                        .put("Distance", Math.round((Double) entry[0])));
            }
            return reply.put("State", 0).put("Data", data).toString();
        });
        server.on("ChangeData/UpdateFansIsOFF", form -> {
            ServerState.User user = state.user(form.get("IMSI"));
            JSONObject reply = new JSONObject();
            if (user == null || user.userId != Long.parseLong(form.get("UserID"))) {
                return reply.put("State", 2).put("Message", "用户不存在").toString();
            }
            synchronized (state) {
                user.fansOff = "1".equals(form.get("FanIsOFF"));
            }
            return reply.put("State", 1).put("Message", "").toString();
        });
        server.on("ChangeData/SendSM", form -> {
            ServerState.User fan = state.userById(Long.parseLong(form.get("UserID")));
            ServerState.User sender = state.userById(Long.parseLong(form.get("SenderUID")));
            JSONObject reply = new JSONObject();
            if (fan == null || sender == null) {
                return reply.put("State", 1).put("Message", "车友不存在").toString();
            }
            ServerState.Greeting greeting = new ServerState.Greeting();
            greeting.toUserId = fan.userId;
            greeting.fromUserId = sender.userId;
            greeting.senderName = form.get("SenderUName");
            greeting.headLine = form.get("HeadLine");
            greeting.message = form.get("Message");
            synchronized (state) {
                state.greetings.add(greeting);
            }
            return reply.put("State", 0).put("Message", "").toString();
        });
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
