package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in backend: group talk. The HTTP endpoints of the talk groups (PTTGroupAll, GetUserInfo,
 * SetActivateConfer, StartConfer, the call-record upload) and the UDP talk start (212 over IP,
 * 218 over the phone line) and stop (214), answered from the ServerState's users, talk groups and
 * running talks. A start is answered with 1059 / 1078 and the invite (1061 / 1077) is pushed to
 * the other members whose address the server knows; a stop pushes 1062 to them.
 */
final class TalkEndpoints {
    private TalkEndpoints() {
    }

    static void register(StandInServer server) {
        ServerState state = server.state;
        server.on("ChangeData/PTTGroupAll", form -> {
            JSONObject reply = new JSONObject();
            synchronized (state) {
                ServerState.User user = state.userById(parseLong(form.get("UserID")));
                reply.put("ActivieConfer", user == null ? 0 : user.activeConferId);
                reply.put("State", user == null ? "1" : "0");
                JSONArray rows = new JSONArray();
                for (ServerState.TalkGroup group : state.talkGroups.values()) {
                    if (user == null || !group.members.contains(user.imsi)) {
                        continue;
                    }
                    for (String imsi : group.members) {
                        ServerState.User member = state.user(imsi);
                        JSONObject row = new JSONObject();
                        row.put("UserID", member.userId);
                        row.put("IMSI", member.imsi);
                        row.put("MSISDN", member.msisdn);
                        row.put("PlateNO", member.plateNo);
                        row.put("ConferID", group.conferId);
                        row.put("DataCnt", group.members.size());
                        row.put("ConferName", group.name);
                        row.put("Rights", member.rights);
                        row.put("NetType", member.netType);
                        row.put("NickName", member.userName);
                        row.put("ActivieConfer", member.activeConferId);
                        rows.put(row);
                    }
                }
                reply.put("Data", rows);
            }
            return reply.toString();
        });
        server.on("ChangeData/GetUserInfo", form -> {
            ServerState.User user = state.user(form.get("IMSI"));
            JSONObject reply = new JSONObject();
            reply.put("State", user == null ? "3" : "2");
            if (user != null) {
                reply.put("Data", new JSONArray().put(AppEndpoints.userInfo(user)));
            }
            return reply.toString();
        });
        server.on("ChangeData/SetActivateConfer", form -> {
            long conferId = parseLong(form.get("ConferID"));
            boolean done = false;
            synchronized (state) {
                ServerState.User user = state.user(form.get("IMSI"));
                ServerState.TalkGroup group = state.talkGroups.get(conferId);
                if (user != null && (conferId == 0 || group != null && group.members.contains(user.imsi))) {
                    user.activeConferId = conferId;
                    done = true;
                }
            }
            return new JSONObject().put("State", done ? "0" : "1").toString();
        });
        server.on("msapi3/StartConfer.aspx", form -> {
            String result;
            synchronized (state) {
                ServerState.Talk talk = state.talks.get(parseLong(form.get("ConferID")));
                ServerState.User caller = talk == null ? null : state.user(talk.callerImsi);
                String did = form.get("DID") == null ? "" : form.get("DID");
                if (talk == null || !talk.phoneLine || caller == null || !caller.msisdn.equals(form.get("CID"))) {
                    result = "3";
                } else if (did.isEmpty()) {
                    result = "1";
                } else if (!talk.dialled.isEmpty()) {
                    result = "2";
                } else {
                    // the server rings the caller and the members it names from the talk number
                    talk.dialled.add(caller.msisdn);
                    talk.dialled.addAll(java.util.Arrays.asList(did.split("\\|")));
                    result = "0";
                }
            }
            return new JSONObject().put("Result", result).toString();
        });
        server.on("PTTSCR/UpLoadPTTCDR", form -> {
            JSONArray records = new JSONArray(form.get("Data"));
            synchronized (state) {
                if (state.user(form.get("IMSI")) == null) {
                    return new JSONObject().put("State", "1").toString();
                }
                for (int i = 0; i < records.length(); i++) {
                    state.callRecords.add(records.getJSONObject(i).toString());
                }
            }
            return new JSONObject().put("State", "0").toString();
        });
        server.onPacket(212, (socket, from, body) -> start(server, socket, from, body, false));
        server.onPacket(218, (socket, from, body) -> start(server, socket, from, body, true));
        server.onPacket(214, (socket, from, body) -> stop(server, body));
    }

    /**
     * Talk start: int seq, int ConferID, int party count, int caller user id, long caller MSISDN,
     * long caller IMSI, short net type; per callee int user id, long MSISDN, long IMSI, short net
     * type. Answered with 1059 (IP) / 1078 (phone line): int caller connect id, short status
     * (0 started), int ConferID, long caller IMSI, int party count; per callee long IMSI, int
     * connect id (-1 offline).
     */
    private static void start(StandInServer server, DatagramSocket socket, InetSocketAddress from, ByteBuffer body,
            boolean phoneLine) throws IOException {
        ServerState state = server.state;
        body.getInt();
        long conferId = body.getInt();
        int parties = body.getInt();
        body.getInt();
        long callerMsisdn = body.getLong();
        long callerImsi = body.getLong();
        body.getShort();
        List<ServerState.User> callees = new ArrayList<>();
        ServerState.User caller;
        short status;
        synchronized (state) {
            while (body.remaining() >= 22) {
                body.getInt();
                body.getLong();
                ServerState.User callee = state.user(String.valueOf(body.getLong()));
                body.getShort();
                if (callee != null) {
                    callees.add(callee);
                }
            }
            caller = state.user(String.valueOf(callerImsi));
            ServerState.TalkGroup group = state.talkGroups.get(conferId);
            boolean online = false;
            for (ServerState.User callee : callees) {
                online |= callee.address != null;
            }
            boolean ok = caller != null && group != null && group.members.contains(caller.imsi)
                    && callees.size() == parties - 1 && !state.talks.containsKey(conferId);
            for (ServerState.User callee : callees) {
                ok &= group != null && group.members.contains(callee.imsi);
            }
            status = (short) (ok ? 0 : 1);
            // an IP talk with every callee offline is answered but not kept: the app gives up
            if (ok && (phoneLine || online)) {
                ServerState.Talk talk = new ServerState.Talk();
                talk.conferId = conferId;
                talk.callerImsi = caller.imsi;
                talk.phoneLine = phoneLine;
                state.talks.put(conferId, talk);
            }
        }
        ByteBuffer reply = ByteBuffer.allocate(22 + 12 * callees.size()).order(ByteOrder.LITTLE_ENDIAN);
        reply.putInt(caller == null ? 0 : caller.connectId).putShort(status).putInt((int) conferId)
                .putLong(callerImsi).putInt(parties);
        for (ServerState.User callee : callees) {
            reply.putLong(Long.parseLong(callee.imsi)).putInt(callee.address == null ? -1 : callee.connectId);
        }
        UdpProtocol.send(socket, from, phoneLine ? 1078 : 1059, reply.array());
        if (status != 0) {
            return;
        }
        // the invite: int party count, int retry count, int session type, long caller MSISDN,
        // short result, int ConferID, long caller IMSI; per party int connect id, long IMSI,
        // long MSISDN, short net type (the caller first, then the callees in the order sent)
        List<ServerState.User> party = new ArrayList<>();
        party.add(caller);
        party.addAll(callees);
        ByteBuffer invite = ByteBuffer.allocate(34 + 22 * party.size()).order(ByteOrder.LITTLE_ENDIAN);
        invite.putInt(parties).putInt(0).putInt(phoneLine ? 1 : 0).putLong(callerMsisdn).putShort((short) 0)
                .putInt((int) conferId).putLong(callerImsi);
        for (ServerState.User user : party) {
            invite.putInt(user.connectId).putLong(Long.parseLong(user.imsi)).putLong(Long.parseLong(user.msisdn))
                    .putShort(user.netType);
        }
        for (ServerState.User callee : callees) {
            server.push(callee.imsi, phoneLine ? 1077 : 1061, invite.array());
        }
    }

    /**
     * Talk stop: int ConferID, int party count, long caller IMSI, int caller connect id; per
     * callee long IMSI, int connect id. Only the caller ends the talk; the other members get 1062:
     * int party count, int ConferID, long caller IMSI, int flag; per member long MSISDN, int
     * connect id.
     */
    private static void stop(StandInServer server, ByteBuffer body) throws IOException {
        ServerState state = server.state;
        long conferId = body.getInt();
        int parties = body.getInt();
        long callerImsi = body.getLong();
        List<ServerState.User> others = new ArrayList<>();
        synchronized (state) {
            ServerState.Talk talk = state.talks.get(conferId);
            if (talk == null || !talk.callerImsi.equals(String.valueOf(callerImsi))) {
                return;
            }
            state.talks.remove(conferId);
            state.endedTalks.add(conferId);
            for (String imsi : state.talkGroups.get(conferId).members) {
                if (!imsi.equals(talk.callerImsi) && state.user(imsi) != null) {
                    others.add(state.user(imsi));
                }
            }
        }
        ByteBuffer ended = ByteBuffer.allocate(20 + 12 * others.size()).order(ByteOrder.LITTLE_ENDIAN);
        ended.putInt(parties).putInt((int) conferId).putLong(callerImsi).putInt(0);
        for (ServerState.User user : others) {
            ended.putLong(Long.parseLong(user.msisdn)).putInt(user.connectId);
        }
        for (ServerState.User user : others) {
            server.push(user.imsi, 1062, ended.array());
        }
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
