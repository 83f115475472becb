package server;

import org.json.JSONObject;

/**
 * Stand-in backend: the talk minutes left on the phone line (GetPTTOnCS), per user from
 * ServerState.User.pttMinutes.
 */
final class MinutesEndpoints {
    private MinutesEndpoints() {
    }

    static void register(StandInServer server) {
        server.on("PTTSCR/GetPTTOnCS", form -> {
            ServerState.User user = server.state.user(form.get("IMSI"));
            JSONObject reply = new JSONObject();
            reply.put("State", user == null ? "1" : "0");
            reply.put("PTTOnCS", String.valueOf(user == null ? 0 : user.pttMinutes));
            return reply.toString();
        });
    }
}
