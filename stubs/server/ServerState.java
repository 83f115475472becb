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

    /** A destination: where to, the via points (remark), the route mode (level) and the point in degrees. */
    public static final class Destination {
        public String address;
        public String remark;
        public int level;
        public double latitude;
        public double longitude;
        /** For a shared destination (SetDest): who shared it, its push code and POI type. */
        public String fromImsi;
        public String pushCode;
        public int poiType;
    }

    /** The update package offered to older versions. */
    public static final class UpdatePackage {
        public String version;
        public String memo;
        public String size;
        public String updateTime;
        public String path;
    }

    /** A greeting sent to a fan (SendSM). */
    public static final class Greeting {
        public long toUserId;
        public long fromUserId;
        public String senderName;
        public String headLine;
        public String message;
    }

    /** A notice (pushed as 1005) or a short message (1006) of the service centre to one user. */
    public static final class Message {
        public int type;
        public int smId;
        public int timeStamp;
        public int expireTime;
        public int speechFlag = 1;
        public String sender;
        public String receiver;
        public String headLine = "";
        public String text;
        public String imsi;
        /** Whether it was pushed to the user's last known address. */
        public boolean pushed;
    }

    /** The weather of one place, as the weather web API gives it. */
    public static final class Weather {
        public String city;
        public double longitude;
        public double latitude;
        public String pm25;
        public String weather;
        public String wind;
        public String temperature;

        Weather(String city, double longitude, double latitude, String pm25, String weather, String wind, String temperature) {
            this.city = city;
            this.longitude = longitude;
            this.latitude = latitude;
            this.pm25 = pm25;
            this.weather = weather;
            this.wind = wind;
            this.temperature = temperature;
        }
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
    /** Greetings sent to fans, in the order received. */
    public final List<Greeting> greetings = new ArrayList<>();

    /** A talk group: its id, its name and its members' IMSIs in order. */
    public static final class TalkGroup {
        public long conferId;
        public String name;
        public final List<String> members = new ArrayList<>();
    }

    /** A running talk of a group: who started it, over IP or over the phone line. */
    public static final class Talk {
        public long conferId;
        public String callerImsi;
        public boolean phoneLine;
        /** The numbers the server rings for a phone-line talk (StartConfer). */
        public final List<String> dialled = new ArrayList<>();
    }

    public final Map<Long, TalkGroup> talkGroups = new LinkedHashMap<>();
    public final Map<Long, Talk> talks = new LinkedHashMap<>();
    /** Talks ended by their caller (ConferIDs), in order. */
    public final List<Long> endedTalks = new ArrayList<>();
    /** Call records uploaded by the app (each as the JSON object it sent). */
    public final List<String> callRecords = new ArrayList<>();

    /** Adds a talk group with its members. */
    public synchronized TalkGroup addTalkGroup(long conferId, String name, String... memberImsis) {
        TalkGroup group = new TalkGroup();
        group.conferId = conferId;
        group.name = name;
        group.members.addAll(java.util.Arrays.asList(memberImsis));
        talkGroups.put(conferId, group);
        return group;
    }
    /** Proxy dials pushed to users ("imsi:name:number"). */
    public final List<String> proxyDials = new ArrayList<>();
    /** Notices and short messages sent, oldest first. */
    public final List<Message> messages = new ArrayList<>();
    private int nextSmId = 1;
    /** The weather by place (longitude, latitude in degrees). */
    public final List<Weather> weather = new ArrayList<>();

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
        weather.add(new Weather("北京", 116.40, 39.90, "80", "晴转多云", "北风3-4级", "12 ~ 2℃"));
        weather.add(new Weather("上海", 121.47, 31.23, "55", "小雨", "东风微风", "15 ~ 10℃"));
        weather.add(new Weather("广州", 113.26, 23.13, "40", "多云", "南风微风", "26 ~ 19℃"));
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

    synchronized int newSmId() {
        return nextSmId++;
    }

    /** A song offered for download, served at /music/PrefixNO.type on the music host. */
    public static final class Song {
        public int prefixNo;
        public String name;
        public String singer = "";
        public String type = "mp3";
        public byte[] data;
    }

    /** The songs the server offers, by PrefixNO. */
    public final Map<Integer, Song> songs = new LinkedHashMap<>();
    /** How fast the music host sends, in bytes per second; 0 for as fast as it can. */
    public volatile int musicRate;

    /** The user whose car has this plate number, or null. */
    public synchronized User userByPlate(String plateNo) {
        for (User user : users.values()) {
            if (user.plateNo.equalsIgnoreCase(plateNo)) {
                return user;
            }
        }
        return null;
    }
}
