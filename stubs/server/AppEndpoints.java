/*
 * Registers four form handlers on the StandInServer; each reads form fields and answers a JSON
 * string built from the shared ServerState. YIHangAddTUser logs every attempt in registrations
 * before checking it, and accepts only a non-empty IMSI with an eleven-digit MSISDN starting with
 * 1. offerUpdate fills server.files and state.update, which GetUpdateInfo then reports.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in backend: the account endpoints (registration check, registration, configuration,
 * update information), answered from the ServerState.
 */
final class AppEndpoints {
    private AppEndpoints() {
    }

    static void register(StandInServer server) {
        ServerState state = server.state;
        server.on("ChangeData/IsRegister", form -> {
            ServerState.User user = state.user(form.get("IMSI"));
            JSONObject reply = new JSONObject();
            reply.put("Promo", state.promo);
            reply.put("SayHiContent", state.sayHiContent);
            if (user == null) {
                reply.put("State", "3");
            } else {
                reply.put("State", "2");
                reply.put("Data", new JSONArray().put(userInfo(user)));
            }
            return reply.toString();
        });
        server.on("YIHangAddTUser", form -> {
            String msisdn = form.get("MSISDN");
            String imsi = form.get("RegisterCode");
            state.registrations.add(imsi + ":" + msisdn + ":" + form.get("SMFeedback"));
            JSONObject reply = new JSONObject();
            if (imsi == null || imsi.isEmpty() || msisdn == null || !msisdn.matches("1\\d{10}")) {
                reply.put("State", 1);
                reply.put("Message", "注册失败，手机号码或SIM卡信息不正确。");
            } else {
                ServerState.User user = state.register(imsi, msisdn);
                reply.put("State", 0);
                reply.put("Message", "注册成功，您的用户号是" + user.userId + "。");
            }
            return reply.toString();
        });
        server.on("GetConfig", form -> {
            JSONObject reply = new JSONObject(state.config);
            reply.put("Promo", state.promo);
            return reply.toString();
        });
        server.on("ChangeData/GetUpdateInfo", form -> {
            JSONObject reply = new JSONObject();
            ServerState.UpdatePackage update = state.update;
            if (update == null) {
                reply.put("Version", form.get("SoftWareCode"));
                reply.put("Memo", "");
                reply.put("Size", "0MB");
                reply.put("UpdateTime", "");
                reply.put("UpdateUrl", "");
            } else {
                reply.put("Version", update.version);
                reply.put("Memo", update.memo);
                reply.put("Size", update.size);
                reply.put("UpdateTime", update.updateTime);
                reply.put("UpdateUrl", "http://service.example" + update.path);
            }
            return reply.toString();
        });
    }

    static JSONObject userInfo(ServerState.User user) throws Exception {
        JSONObject info = new JSONObject();
        info.put("UserID", user.userId);
        info.put("MSISDN", user.msisdn);
        info.put("PlateNO", user.plateNo);
        info.put("AreaCode", user.areaCode);
        info.put("MobilePhone", user.mobilePhone);
        info.put("I66Phone", user.assistantPhone);
        info.put("NetType", user.netType);
        info.put("UserName", user.userName);
        info.put("Gender", user.gender);
        info.put("Rights", user.rights);
        info.put("HLAddr", user.hlAddr);
        info.put("ActiveConferID", user.activeConferId);
        return info;
    }

    /** Offers an update package: its bytes are served at the path given. */
    static void offerUpdate(StandInServer server, String version, byte[] apk) {
        ServerState.UpdatePackage update = new ServerState.UpdatePackage();
        update.version = version;
        update.memo = "修正问题，提高稳定性。";
        update.size = String.format("%.1fMB", apk.length / 1048576.0);
        update.updateTime = "2026-12-01";
        update.path = "/PMYiHang/update/PMYiHang-" + version + ".apk";
        server.files.put(update.path, apk);
        server.state.update = update;
    }
}
