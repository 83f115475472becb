package server;

import org.json.JSONObject;

/**
 * Stand-in backend: the remaining phone-line talk minutes of a user (PTTSCR/GetPTTOnCS, form
 * UserID and IMSI), answered from ServerState.User.pttMinutes. State 0 with PTTOnCS = the
 * minutes for a known user; State 1 with PTTOnCS 0 for an unknown one.
 */
final class MinutesEndpoints {
    private MinutesEndpoints() {
    }

    static void register(StandInServer server) {
        ServerState state = server.state;
        server.on("PTTSCR/GetPTTOnCS", form -> {
            ServerState.User user = state.user(form.get("IMSI"));
            JSONObject reply = new JSONObject();
            if (user == null || !String.valueOf(user.userId).equals(form.get("UserID"))) {
                reply.put("State", 1);
                reply.put("PTTOnCS", 0);
                reply.put("Message", "用户不存在。");
            } else {
                reply.put("State", 0);
                reply.put("PTTOnCS", user.pttMinutes);
            }
            return reply.toString();
        });
    }
}
