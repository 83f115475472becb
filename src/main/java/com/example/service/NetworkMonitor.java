/*
 * Runs a low-priority Looper thread that tracks connectivity, registration and updates, and pushes
 * results to the UI handler as message codes. Work arrives as messages to netHandler, a
 * MonitorHandler on this looper, which the constructor creates only after waiting for the looper.
 * checkNetwork advances an online/offline state machine and re-fetches server configuration each
 * time the device comes back online. checkRegistration sets step and loads the user into
 * AppConfig, and checkUpdate records update details that DownloadThread later reads. Most results
 * go into static AppConfig fields shared with the rest of the app.
 */
package com.example.service;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.example.conference.model.AccountInfo;
import com.example.net_entity_gson.CUserInfo;
import com.example.pmyihang.CMainActivity;
import com.example.util.AppConfig;
import com.example.util.CommonUtil;
import com.example.util.HttpRequest;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络监测线程。
 * 维护网络状态切换与注册、配置、更新等逻辑。
 * 提供消息处理器用于事件调度。
 */
public class NetworkMonitor extends Thread {
    /**
     * Guards the looper hand-off from run to the constructor.
     */
    private final Object lock = new Object();
    /* 运行在本线程 Looper 上的消息处理器 */
    Handler netHandler;
    Looper looper;
    Context context;
    Handler uiHandler;
    private PackageManager packageManager;
    /**
     * Only checkNetwork changes this value. 0 is the initial state, 1 is the first time online, 2
     * is offline after 1, 3 is online again, and 4 is offline after 3.
     */
    private int netState;
    /**
     * Written through setStep: 1 after a user record loads, 2 when the server reports state 3, 3
     * for other states, and 4 once checkNetwork has queued a new check.
     */
    private int step;
    private TelephonyManager telephony = null;
    private ConnectivityManager connectivity = null;
    ConnectivityReceiver connectivityReceiver;
    IntentFilter connectivityFilter;
    private HttpRequest httpClient;
    /**
     * Polled by DownloadThread after each chunk and cleared by it when space is short; clearing it
     * from another thread cancels a transfer.
     */
    boolean downloading = false;
    /* 是否仍需从配置中取宣传语 */
    private boolean promoPending = true;
    /**
     * Filled by checkUpdate from the server reply and opened by DownloadThread.
     */
    String updateUrl = "";
    final static String storageDir = Environment.getExternalStorageDirectory().getPath();
    final static String apkPath = storageDir + "/PMYiHang.apk";
    private int autoRegisterCount = 0;
    /** -1 until the first probe, so the first result always counts as a change. */
    int pingResult = -1;
    private URL probeUrl = null;

    public NetworkMonitor(Context context, Handler uiHandler, PackageManager packageManager,
                          TelephonyManager telephony, ConnectivityManager connectivity) {
        this.context = context;
        this.uiHandler = uiHandler;
        this.packageManager = packageManager;
        this.telephony = telephony;
        this.connectivity = connectivity;
        httpClient = new HttpRequest();
        // This object serves only as the Runnable; a separate Thread executes run.
        Thread thread = new Thread(this);
        /* 设置线程的优先级属性 */
        thread.setPriority(Thread.MIN_PRIORITY);
        /* 启动线程 */
        thread.start();
        synchronized (lock) {
            while (looper == null) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
        // Created only after the looper exists, so messages sent through netHandler always run on
        // the monitor thread.
        netHandler = new MonitorHandler(this, looper);
    }

    /**
     * Returns 0 when the network looks reachable, first by sending one ping to a public host and,
     * if that exits nonzero, by trying a plain HTTP connect with a one-second timeout. A failed or
     * interrupted ping yields 1. If the HTTP connect also fails, the ping's nonzero exit status is
     * returned.
     */
    final int pingHost() {
        int status;
        try {
            Process p = Runtime.getRuntime().exec("/system/bin/ping -c 1 www.baidu.com");
            status = p.waitFor();
            p.destroy();
        } catch (IOException e) {
            status = 1;
        } catch (InterruptedException e) {
            status = 1;
        }

        /* ping 失败时再尝试直接建立 HTTP 连接 */
        if (status != 0) {
            try {
                // The probe URL is built once and reused on later calls.
                if (probeUrl == null)
                    probeUrl = new URL("http://www.baidu.com/");
                URLConnection conn = probeUrl.openConnection();
                conn.setConnectTimeout(1000);
                conn.connect();
                status = 0;
            } catch (MalformedURLException e) {
            } catch (IOException e) {
            }
        }
        return status;
    }

    public Handler getNetHandler() {
        return netHandler;
    }

    public void registerUser(int sendMode) {
        try {
            httpClient = new HttpRequest();
            // indexOf only proves that "+86" occurs somewhere, and the first three characters are
            // removed. A 14-character "+861..." number thus becomes the 11-digit form that
            // checkRegistration also accepts.
            if (AppConfig.phoneNumber.indexOf("+86") >= 0) {
                AppConfig.phoneNumber = AppConfig.phoneNumber.substring(3, AppConfig.phoneNumber.length());
            }
            httpClient.addTextParam("MSISDN", AppConfig.phoneNumber);
            httpClient.addTextParam("RegisterCode", AppConfig.simSubscriberId);
            httpClient.addTextParam("SoftWareCode", AppConfig.softwareCode);
            httpClient.addTextParam("SMFeedback", String.valueOf(sendMode));
            String response;
            try {
                response = httpClient.post("http://service.example/PMYiHangWeiXinSrv/YIHangAddTUser");
            } catch (Exception e) {
                // If the primary host fails, the same parameters go to AppConfig.serverIp; a
                // failure there reaches the outer catch and skips the re-check below.
                response = httpClient.post("http://" + AppConfig.serverIp + "/PMYiHangWeiXinSrv/YIHangAddTUser");
            }
            // A nonzero sendMode forwards the raw server reply to the UI as 1056; mode 0 stays
            // silent.
            if (sendMode != 0) {
                uiHandler.sendMessage(uiHandler.obtainMessage(1056, response));
            }
            // The registration check runs again, so a new user's record is loaded.
            netHandler.sendEmptyMessage(1052);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkNetwork() {
        ++AppConfig.lastBackTime;
        Log.i("ProcessLog", ("HTCAnimation---" + "判断网络"));
        NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
        // Online requires an available active network and a pingResult of 0. checkNetwork only
        // reads pingResult, which is -1 until the first probe, so the device is treated as offline
        // until then.
        if (netInfo != null && netInfo.isAvailable() && pingResult == 0) {
            // Step 0, the initial value, or step 3 triggers a new registration check through 1052,
            // and step 4 keeps it from being queued again on the next online call.
            if (step == 0 || step == 3) {
                setStep(4);
                netHandler.sendEmptyMessage(1052);
            }
            // Each move back online re-fetches configuration and sends 1053 to
            // CMainActivity.networkThread when that is set; the first move from 0 also sends 1081
            // to netHandler. States 1 and 3 fall to default, so staying online repeats nothing. A
            // typical run goes 0→1 online, 1→2 offline, 2→3 online, 3→4 offline, 4→3 online.
            switch (netState) {
                default:
                    break;
                case 2:
                    netState = 3;
                    fetchConfig();
                    if (CMainActivity.networkThread != null)
                        CMainActivity.networkThread.getHandler().sendEmptyMessage(1053);
                    break;
                case 0:
                    netState = 1;
                    fetchConfig();
                    netHandler.sendEmptyMessage(1081);
                    if (CMainActivity.networkThread != null)
                        CMainActivity.networkThread.getHandler().sendEmptyMessage(1053);
                    break;
                case 4:
                    netState = 3;
                    fetchConfig();
                    if (CMainActivity.networkThread != null)
                        CMainActivity.networkThread.getHandler().sendEmptyMessage(1053);
                    break;
            }
            uiHandler.sendEmptyMessage(1011);
        } else {
            // Going offline only flips 1 to 2 or 3 to 4; 0 stays 0 until the first success.
            switch (netState) {
                case 1:
                    netState = 2;
                    break;
                case 3:
                    netState = 4;
                    break;
                default:
                    break;
            }
            uiHandler.sendEmptyMessage(1012);
        }
        // Mirrored after every call, whether online or not.
        CMainActivity.networkState = netState;
    }

    /**
     * setStep and getStep share this object's monitor, so a caller on another thread sees the
     * latest step.
     */
    public synchronized void setStep(int step) {
        this.step = step;
    }

    public void checkRegistration() throws PackageManager.NameNotFoundException, IOException, JSONException {
        HttpRequest httpClient = new HttpRequest();


        // softwareCode falls back to the installed versionName when empty; if that is empty too,
        // the literal "null" is sent.
        if (AppConfig.softwareCode.equals("")) {
            PackageInfo packageInfo = CMainActivity.instance.getPackageManager().getPackageInfo(CMainActivity.instance.getPackageName(), 0);
            AppConfig.softwareCode = packageInfo.versionName;
        }
        httpClient.addTextParam("IMSI", String.valueOf(AppConfig.simSubscriberId));
        if (AppConfig.softwareCode.equals("")) {
            httpClient.addTextParam("SoftwareCode", "null");
        } else {
            httpClient.addTextParam("SoftwareCode", AppConfig.softwareCode);
        }
        String response = httpClient.post("http://service.example/PMYiHangSrv/ChangeData/IsRegister");
        JSONObject json = new JSONObject(response);
        Log.i("ProcessLog", "检测注册：" + response);
        // Promo is read first, so promoPending is cleared even when SayHiContent is missing. If
        // Promo itself is missing, promoPending stays true and fetchConfig keeps supplying the
        // slogan.
        try {
            AppConfig.slogan = json.getString("Promo");
            /* 接到服务器反馈后不再继续尝试获取 */
            promoPending = false;
            AppConfig.greetingText = json.getString("SayHiContent");
        } catch (Exception e) {
            Log.i("ProcessLog", "检测注册：" + e.toString());
        }
        // A missing or non-numeric State throws out of this method to the caller.
        int state = Integer.valueOf(json.getString("State"));
        switch (state) {
            case 0:
            case 1:
                setStep(3);
                break;
            case 2:
                setStep(1);
                // Only the first record in Data is used; an empty list throws out of the method
                // after step is already 1.
                ArrayList<CUserInfo> list;
                Gson gson = new Gson();
                String str = json.getString("Data").toString();
                list = gson.fromJson(str, new UserListTypeToken(this).getType());
                AppConfig.userId = list.get(0).UserID;
                AppConfig.userMsisdn = list.get(0).MSISDN;
                AppConfig.plateNo = list.get(0).PlateNO;
                AppConfig.userName = list.get(0).UserName;
                AppConfig.mobilePhone = list.get(0).MobilePhone;
                AppConfig.gender = list.get(0).Gender;
                AppConfig.activeConferId = list.get(0).ActiveConferID;
                AppConfig.assistantNumber = list.get(0).I66Phone;
                AppConfig.networkType = list.get(0).NetType;
                AppConfig.hlAddr = list.get(0).HLAddr;
                AppConfig.areaCode = list.get(0).AreaCode;
                AppConfig.rights = list.get(0).Rights;
                CommonUtil.setUserName(CMainActivity.instance, AppConfig.userName);
                CommonUtil.setGender(CMainActivity.instance, AppConfig.gender);
                break;
            case 3:
                setStep(2);
                // Auto-registration is queued at most once per monitor. It needs a known
                // subscriber ID and a number of 11 characters starting with "1" or 14 characters
                // starting with "+861". Because && binds tighter than ||, each length test pairs
                // with its own prefix.
                if (autoRegisterCount == 0 && AppConfig.simSubscriberId != null && !AppConfig.simSubscriberId.equals("")
                        && AppConfig.phoneNumber != null && !AppConfig.phoneNumber.equals("")
                        && ((AppConfig.phoneNumber.length() == 11) && (AppConfig.phoneNumber.startsWith("1")) || (AppConfig.phoneNumber.length() == 14) && (AppConfig.phoneNumber.startsWith("+861")))) {
                    Log.i("ProcessLog", "自动注册");
                    // The boxed 0 travels as the message object.
                    netHandler.sendMessage(netHandler.obtainMessage(1055, Integer.valueOf(0)));
                    ++autoRegisterCount;
                }
                break;
            default:
                setStep(3);
                break;
        }
    }

    public void fetchConfig() {
        String response;
        try {
            // The primary host is tried first, then AppConfig.serverIp; if both fail, the method
            // returns and no setting changes.
            response = httpClient.post("http://service.example/PMYiHangSrv/GetConfig");
        } catch (Exception e) {
            try {
                response = httpClient.post("http://" + AppConfig.serverIp + "/PMYiHangSrv/GetConfig");
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }
        }

        try {
            JSONObject json = new JSONObject(response);
            if (json != null) {
                // Fields are assigned in order, so a missing key throws partway, leaving earlier
                // fields updated and later ones as before.
                AppConfig.locationServerHost = json.getString("IP_PMLocCenter");
                AppConfig.secureServerHost = json.getString("IP_PMSecureSrv");
                AppConfig.smsServerHost = json.getString("IP_PMSMSC");
                AppConfig.servicePhone = json.getString("Phone_CallCenter");
                AppConfig.registerSmsNumber = json.getString("Phone_SMRegisterSrv");
                AppConfig.serverPort = json.getInt("Port_PMLocCenter");
                AppConfig.securePort = json.getInt("Port_PMSecureSrv");
                AppConfig.smscPort = json.getInt("Port_PMSMSC");
                AppConfig.heartBeatTimer = json.getInt("Timer_HeartBeat");
                AppConfig.locReportTimer = json.getInt("Timer_LocReport");
                AppConfig.netCheckTimer = json.getInt("Timer_NetCheck");
                AppConfig.secureAlarmTimer = json.getInt("Timer_SecureAlarm");
                AppConfig.upLoadCdrTimer = json.getInt("Timer_UpLoadCDR");
                /* 尚未从注册检测取得宣传语时，使用配置中的宣传语 */
                if (promoPending || AppConfig.slogan.equals(""))
                    AppConfig.slogan = json.getString("Promo");
                AppConfig.pttPhone = json.getString("Phone_PTT");
                Log.i("ProcessLog", "参数配置:" + "Config_IP_PMLocCenter:" + AppConfig.locationServerHost + "  IP_PMSecureSrv:"
                        + AppConfig.secureServerHost + "  Config_IP_PMSMSC:" + AppConfig.smsServerHost + "  Config_Phone_CallCenter:" + AppConfig.servicePhone + "  Config_Phone_SMRegisterSrv:"
                        + AppConfig.registerSmsNumber + "  Config_Port_PMLocCenter:" + AppConfig.serverPort + "  Port_PMSecureSrv:" + AppConfig.securePort
                        + "  :Config_Port_PMSMSC" + AppConfig.smscPort + "  Timer_HeartBeat:" + AppConfig.heartBeatTimer + "  Timer_LocReport:" + AppConfig.heartBeatTimer + "  Timer_LocReport:" + AppConfig.locReportTimer
                        + "  :Timer_NetCheck" + AppConfig.netCheckTimer + "  Timer_SecureAlarm:" + AppConfig.secureAlarmTimer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends 1013 to the UI only when the server offers a higher version; any failure is logged and
     * nothing is sent.
     */
    public void checkUpdate() {
        PackageInfo packageInfo = null;

        String response = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            httpClient = new HttpRequest();
            // This overwrites any softwareCode set earlier with the installed versionName.
            AppConfig.softwareCode = packageInfo.versionName;
            httpClient.addTextParam("SoftWareCode", AppConfig.softwareCode);
            try {
                response = httpClient.post("http://service.example/PMYiHangSrv/ChangeData/GetUpdateInfo");
            } catch (Exception e) {
                response = httpClient.post("http://" + AppConfig.serverIp + "/PMYiHangSrv/ChangeData/GetUpdateInfo");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                if (packageInfo != null && json != null) {
                    // Versions are compared as integers built from their first six characters with
                    // dots removed. "1.2.03" gives 1203 and "1.2.10" gives 1210, so the update is
                    // offered. A version shorter than six characters throws and is only logged.
                    int version = Integer.valueOf(packageInfo.versionName.substring(0, 6).replace(".", ""));
                    int newVersion = Integer.valueOf(json.getString("Version").substring(0, 6).replace(".", ""));
                    // Details are stored even when no update is offered; DownloadThread reads size
                    // from here and updateUrl from the monitor.
                    AppConfig.updateInfo = new AccountInfo();
                    AppConfig.updateInfo.memo = json.getString("Memo");
                    AppConfig.updateInfo.size = json.getString("Size");
                    AppConfig.updateInfo.updateTime = json.getString("UpdateTime");
                    AppConfig.updateInfo.updateUrl = json.getString("UpdateUrl");
                    updateUrl = AppConfig.updateInfo.updateUrl;
                    AppConfig.updateInfo.version = json.getString("Version");
                    Log.i("ProcessLog", "version:" + version + " newversion:" + newVersion);
                    if (version < newVersion) {
                        uiHandler.sendMessage(uiHandler.obtainMessage(1013));
                        return;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.i("ProcessLog", e.toString());
            }
        }
        Log.i("ProcessLog", ("HTCAnimation---" + "检验更新:" + response));
    }

    public synchronized int getStep() {
        return step;
    }

    @Override
    public void run() {
        synchronized (lock) {
            Looper.prepare();
            looper = Looper.myLooper();
            lock.notifyAll();
        }
        // Blocks until the looper is quit; only then is the end of the thread logged.
        Looper.loop();

        Log.i("ProcessLog", "结束网络监测线程");
    }
}
