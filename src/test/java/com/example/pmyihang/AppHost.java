package com.example.pmyihang;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a run under Robolectric: a phone with a SIM whose user granted the app's
 * permissions, the launch of CMainActivity, the passing of time, and reading the screen.
 */
public final class AppHost {
    public static final String SIM_IMSI = "460001234567890";
    public static final String OWN_NUMBER = "13800138000";
    public static final String DEVICE_ID = "861234567890123";

    private AppHost() {
    }

    /** A phone with a SIM and the permissions the app asks for. */
    public static void prepareDevice(boolean withSim) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.SEND_SMS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.ANSWER_PHONE_CALLS);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a SIM the subscriber id and the number are null, as on a phone with no card.
        shadowOf(tm).setSubscriberId(withSim ? SIM_IMSI : null);
        shadowOf(tm).setLine1Number(withSim ? OWN_NUMBER : null);
        shadowOf(tm).setDeviceId(DEVICE_ID);
        // Android's default hostname check (the JVM's own default refuses every host)
        javax.net.ssl.HttpsURLConnection.setDefaultHostnameVerifier(AppHost::hostnameMatches);
        // 4 GB free on the phone's storage
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
    }

    /**
     * The classes whose static fields are recorded and restored between launches.
     */
    private static final Class<?>[] PROCESS_STATE = {com.example.util.AppConfig.class, CMainActivity.class,
            com.example.service.NoticeThread.class, com.example.service.ConferManager.class,
            CSearchPoiActivity.class, com.baidu.navisdk.util.verify.AppVerifier.class,
            com.example.service.SipManager.class, CCallActivity.class, CSMContentActivity.class,
            com.baidu.navisdk.comapi.tts.BNTTSPlayer.class, packageClass("com.baidu.navisdk.util.verify.HttpsClient")};
    private static Map<Field, Object> firstValues;

    /**
     * A class not found here fails the loading of AppHost itself.
     */
    private static Class<?> packageClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new process: the static state of the app's classes as it was before the first launch. */
    private static void freshProcess() {
        try {
            // The first call records the values, so it must come before anything changes these
            // fields, that is, before the first launch.
            if (firstValues == null) {
                firstValues = new HashMap<>();
                for (Class<?> type : PROCESS_STATE) {
                    for (Field field : type.getDeclaredFields()) {
                        // Final fields are skipped, as reflection cannot set them.
                        if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                            field.setAccessible(true);
                            Object value = field.get(null);
                            // Collections are copied, so the app's later changes to the list do
                            // not alter the recorded value.
                            firstValues.put(field, value instanceof Collection ? new ArrayList<>((Collection<?>) value) : value);
                        }
                    }
                }
                // The first launch only records the values; nothing needs restoring yet.
                return;
            }
            for (Map.Entry<Field, Object> entry : firstValues.entrySet()) {
                Object value = entry.getValue();
                // Each launch gets its own new copy, so one launch's changes cannot carry into the
                // next.
                entry.getKey().set(null, value instanceof Collection ? new ArrayList<>((Collection<?>) value) : value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean hostnameMatches(String host, javax.net.ssl.SSLSession session) {
        try {
            java.security.cert.X509Certificate cert =
                    (java.security.cert.X509Certificate) session.getPeerCertificates()[0];
            if (cert.getSubjectAlternativeNames() != null) {
                for (List<?> name : cert.getSubjectAlternativeNames()) {
                    // Entry type 2 is a DNS name. Only an exact, case-insensitive match is
                    // accepted.
                    if (Integer.valueOf(2).equals(name.get(0)) && host.equalsIgnoreCase((String) name.get(1))) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure to read the certificate refuses the host.
            return false;
        }
        return false;
    }

    /** Launches the app and lets its start-up run until the main screen is shown. */
    public static ActivityController<CMainActivity> launch() {
        freshProcess();
        ActivityController<CMainActivity> controller = Robolectric.buildActivity(CMainActivity.class).setup();
        CMainActivity activity = controller.get();
        // Gives start-up up to 20 s of the app's time to show the main screen.
        runUntil(() -> activity.findViewById(R.id.LinearLayout_Main_Navigate) != null, 20000);
        return controller;
    }

    /** Exits the app as its Exit item does, and gives its threads the real time to take their stop. */
    public static void exit() {
        if (CMainActivity.instance != null) {
            // Null when no launch happened or the app has already exited.
            CMainActivity.instance.exitApp();
        }
        // up to 3 s of real time: the SIP library is shut down, and the other threads had 300 ms
        for (int waited = 0; waited < 3000; waited += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            // After the first 300 ms the wait stops as soon as no SIP endpoint is left.
            if (waited >= 300 && (com.example.service.ConferManager.sharedTalkState == null
                    || com.example.service.ConferManager.sharedTalkState.endpoint == null)) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up waiting.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Lets the app's time pass (the main looper and the clock) until the condition holds, for at
     * most maxMillis of the app's time and at least that much real time: the first half of the
     * app's time passes 10 times faster than real time, the second half at most as fast, so that
     * the app's threads, the SIP library and the server get real time for their part.
     */
    public static boolean runUntil(BooleanSupplier condition, long maxMillis) {
        long waited = 0;
        long end = System.currentTimeMillis() + maxMillis;
        // The loop goes on until the condition holds, or until both the app-time and the real-time
        // budgets are used up.
        while (!condition.getAsBoolean() && (waited < maxMillis || System.currentTimeMillis() < end)) {
            // With maxMillis 20000: 100 ms steps up to 10000 (about 1 s of real time), then 10 ms
            // steps (about 10 s). Once waited reaches maxMillis the step is 0, and the loop only
            // sleeps until the real-time end.
            long step = Math.min(waited < maxMillis / 2 ? 100 : 10, maxMillis - waited);
            shadowOf(Looper.getMainLooper()).idleFor(step, TimeUnit.MILLISECONDS);
            waited += step;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Runs any tasks already posted, without moving the clock, before the last check.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** The texts of the visible text views on the activity's screen, in layout order. */
    public static List<String> screenTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Before layout the size is 0, so 480 by 800 is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
