package server;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend: the state the server keeps and answers from. Users are keyed by the IMSI
 * of their SIM.
 */
public final class ServerState {
    /** A registered user. */
    public static final class User {
        public long userId;
        public String imsi;
        public String msisdn;
        public String plateNo = "";
        public String userName = "";
        public String mobilePhone = "";
        public String assistantPhone = "";
        public String areaCode = "";
        public String hlAddr = "";
        public short netType = 1;
        public int gender;
        public int rights;
        public long activeConferId;
        public int pttMinutes;
        public boolean fansOff;
        public double latitude;
        public double longitude;
        /** The connect id given at the last heartbeat, 0 before one. */
        public int connectId;
        /** Where the app's UDP socket was last heard from. */
        public InetSocketAddress address;
        /** Destinations sent to or shared by the user, oldest first. */
        public final List<Destination> destinations = new ArrayList<>();
    }

    /** A destination: where to, the via points (remark), the route mode (level) and the point. */
    public static final class Destination {
        public String address;
        public String remark;
        public int level;
        public double latitude;
        public double longitude;
    }

    /** The update package offered to older versions. */
    public static final class UpdatePackage {
        public String version;
        public String memo;
        public String size;
        public String updateTime;
        public String path;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    private long nextUserId = 1001;
    private int nextConnectId = 1;
    /** The server's configuration (GetConfig). */
    public final Map<String, Object> config = new LinkedHashMap<>();
    public String promo = "欢迎使用一键导航，带服务的导航。";
    public String sayHiContent = "你好，我也在附近！";
    public UpdatePackage update;
    /** Every registration request, for the record. */
    public final List<String> registrations = new ArrayList<>();
    /** Logouts received (connect ids). */
    public final List<Integer> logouts = new ArrayList<>();

    ServerState() {
        config.put("IP_PMLocCenter", "location.service.example");
        config.put("IP_PMSecureSrv", "secure.service.example");
        config.put("IP_PMSMSC", "sms.service.example");
        config.put("Phone_CallCenter", "4008000800");
        config.put("Phone_SMRegisterSrv", "10690000");
        config.put("Port_PMLocCenter", 8967);
        config.put("Port_PMSecureSrv", 6513);
        config.put("Port_PMSMSC", 6514);
        config.put("Timer_HeartBeat", 30);
        config.put("Timer_LocReport", 60);
        config.put("Timer_NetCheck", 10);
        config.put("Timer_SecureAlarm", 300);
        config.put("Timer_UpLoadCDR", 60);
        config.put("Phone_PTT", "1065800");
    }

    public synchronized User user(String imsi) {
        return imsi == null ? null : users.get(imsi);
    }

    public synchronized User userById(long userId) {
        for (User user : users.values()) {
            if (user.userId == userId) {
                return user;
            }
        }
        return null;
    }

    /** Registers the SIM's IMSI with its MSISDN; a known IMSI keeps its user id. */
    public synchronized User register(String imsi, String msisdn) {
        User user = users.get(imsi);
        if (user == null) {
            user = new User();
            user.userId = nextUserId++;
            user.imsi = imsi;
            user.userName = "用户" + user.userId;
            users.put(imsi, user);
        }
        user.msisdn = msisdn;
        user.mobilePhone = msisdn;
        return user;
    }

    synchronized int newConnectId() {
        return nextConnectId++;
    }
}
