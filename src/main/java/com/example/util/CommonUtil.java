package com.example.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.example.model.IntPair;
import com.example.pmyihang.CMainActivity;
import com.example.pmyihang.R;

import java.io.File;

/**
 * Static helpers of the app: toasts, the three dialog slots (progress/loading, wait, generic),
 * phone-call control, signatures, files and the settings kept in the "Info" preferences.
 */
public class CommonUtil {
   /** Bumped on every dialog shown, so a DismissTimerThread can tell a newer dialog appeared. */
   static volatile int dialogCount = 0;
   // The progress slot is shared by the progress and the loading dialog.
   private static Dialog progressDialog;
   /**
    * Each slot only replaces its own dialog, so a wait dialog can stay open over a progress or
    * generic one.
    */
   private static Dialog waitDialog;
   // The generic slot: alert or add-POI dialog.
   private static Dialog dialog;
   /** Application context for the calls that take none, taken from CMainActivity.instance. */
   private static Context appContext;

   private static SharedPreferences prefs(Context context) {
      // Every settings helper reads and writes this one file; changing its name or a key loses the
      // stored values.
      return context.getSharedPreferences("Info", Context.MODE_PRIVATE);
   }

   private static Context appContext() {
      // Null until CMainActivity.instance exists; the phone-call helpers then fail into their
      // catch, and getApkSignature returns null.
      if(appContext == null && CMainActivity.instance != null) {
         appContext = CMainActivity.instance.getApplicationContext();
      }

      return appContext;
   }

   // The listener is removed first, so closing a dialog from here does not call back into the
   // dismiss methods; it still fires when the user cancels the dialog.
   private static void close(Dialog d) {
      if(d != null) {
         d.setOnDismissListener(null);
         d.dismiss();
      }
   }

   /** Dialogs live on the main thread: a call from another thread is posted there, in order. */
   private static boolean postedToMain(Runnable call) {
      // On the main thread the caller goes on inline; from any other thread it returns at once,
      // before the dialog exists.
      if(Looper.myLooper() == Looper.getMainLooper()) {
         return false;
      }
      new Handler(Looper.getMainLooper()).post(call);
      return true;
   }

   public static void showToast(Context context, String msg, int duration) {
      Toast.makeText(context, msg, duration).show();
   }

   public static void showProgressDialog(Context context, String msg) {
      if(postedToMain(() -> showProgressDialog(context, msg))) {
         return;
      }
      // Empties the progress slot whether it holds a progress or a loading dialog, without running
      // that dialog's dismiss listener.
      dismissProgressDialog();
      ProgressDialog pd = new ProgressDialog(context);
      pd.setMessage(msg);
      pd.setOnDismissListener(new ProgressDismissListener());
      progressDialog = pd;
      // Any auto-close still pending for an earlier alert sees the changed count and leaves this
      // dialog open.
      ++dialogCount;
      pd.show();
   }

   /**
    * Unlike showProgressDialog this is not posted to the main thread, so it must be called there.
    */
   public static void showLoadingDialog(Activity activity, String msg, boolean cancelable) {
      dismissProgressDialog();
      ProgressDialog pd = new ProgressDialog(activity);
      pd.setMessage(msg);
      pd.setCancelable(cancelable);
      pd.setOnDismissListener(new LoadingDismissListener());
      progressDialog = pd;
      ++dialogCount;
      pd.show();
   }

   public static void dismissProgressDialog() {
      if(postedToMain(() -> dismissProgressDialog())) {
         return;
      }
      Dialog d = progressDialog;
      // The slot is emptied before the dialog closes, so it never points at a dismissed dialog.
      progressDialog = null;
      close(d);
   }

   /**
    * Not posted to the main thread either: call it there.
    */
   public static void showWaitDialog(Activity activity, String msg, boolean cancelable) {
      dismissWaitDialog();
      ProgressDialog pd = new ProgressDialog(activity);
      pd.setMessage(msg);
      pd.setCancelable(cancelable);
      pd.setOnDismissListener(new WaitDismissListener());
      waitDialog = pd;
      ++dialogCount;
      pd.show();
   }

   public static void dismissWaitDialog() {
      if(postedToMain(() -> dismissWaitDialog())) {
         return;
      }
      Dialog d = waitDialog;
      waitDialog = null;
      close(d);
   }

   public static void dismissDialog() {
      if(postedToMain(() -> dismissDialog())) {
         return;
      }
      Dialog d = dialog;
      dialog = null;
      close(d);
   }

   /**
    * An information dialog; with autoClose it is closed after millis unless another dialog was
    * shown meanwhile.
    */
   public static void showAlertDialog(Activity activity, String title, String msg, boolean autoClose, int millis) {
      dismissDialog();
      dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
            .setPositiveButton("确定", null).create();
      ++dialogCount;
      dialog.show();
      if(autoClose) {
         // millis is the delay before the close; the close is skipped if dialogCount changed
         // meanwhile.
         new DismissTimerThread(millis).start();
      }
   }

   /**
    * Asks for a name for the point and saves it as an interest point. The caller passes an
    * application context, so the dialog is shown as an overlay window.
    */
   public static void showAddPoiDialog(Context context, String address, GeoPoint point) {
      dismissDialog();
      View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_poi, null);
      EditText value = (EditText) view.findViewById(R.id.dialog_add_poi_name);
      Button ok = (Button) view.findViewById(R.id.dialog_add_poi_ok);
      Button cancel = (Button) view.findViewById(R.id.dialog_add_poi_cancel);
      ok.setOnClickListener(new AddPoiClickListener(value, context, point, address));
      cancel.setOnClickListener(new CancelClickListener());
      dialog = new AlertDialog.Builder(context).setTitle("添加兴趣点").setMessage(address)
            .setView(view).create();
      // Without an activity's window the dialog can only show as an overlay window; that type
      // exists from API 26 and needs the draw-over-other-apps permission.
      if(!(context instanceof Activity)) {
         dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
      }
      ++dialogCount;
      dialog.show();
   }

   /** Ends the current phone call (hangs up or rejects a ringing one). */
   public static void endPhoneCall() {
      try {
         TelecomManager tm = (TelecomManager) appContext().getSystemService(Context.TELECOM_SERVICE);
         // TelecomManager.endCall exists from API 28; below that this method does nothing.
         if(Build.VERSION.SDK_INT >= 28) {
            tm.endCall();
         }
      } catch (Exception e) {
         Log.i("ProcessLog", "endPhoneCall: " + e);
      }
   }

   /** Answers the ringing phone call. */
   public static void answerIncomingCall() {
      try {
         TelecomManager tm = (TelecomManager) appContext().getSystemService(Context.TELECOM_SERVICE);
         // A missing permission, or a null application context, ends in the catch and is only
         // logged.
         tm.acceptRingingCall();
      } catch (Exception e) {
         Log.i("ProcessLog", "answerIncomingCall: " + e);
      }
   }

   /** The signing certificate of the APK file at path, or null when it cannot be read. */
   public static Signature getApkSignature(String path) {
      Context context = appContext();
      if(context == null) {
         return null;
      }

      // Only the first signer is returned; an APK signed by several keys carries more.
      PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
      if(info == null || info.signatures == null || info.signatures.length == 0) {
         return null;
      }

      return info.signatures[0];
   }

   /** The signing certificate of the installed package, or null when it is not installed. */
   public static Signature getPackageSignature(Context context, String packageName) {
      try {
         // Throws NameNotFoundException when the package is not installed, which gives null below.
         PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
         if(info.signatures != null && info.signatures.length > 0) {
            return info.signatures[0];
         }
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }

      return null;
   }

   /** The text after the last '.', in lower case; "" when there is none. */
   public static String getFileExtension(String name) {
      if(name == null) {
         return "";
      }

      int dot = name.lastIndexOf('.');
      // "Song.MP3" gives "mp3", "a.tar.gz" gives "gz", and "name." gives "".
      return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
   }

   /** first = id (PrefixNO) of the last song, second = play mode. */
   public static IntPair getPlaySettings(Context context) {
      SharedPreferences sp = prefs(context);
      IntPair settings = new IntPair();
      // Both default to 0 when nothing was saved yet.
      settings.first = sp.getInt("PlaySong", 0);
      settings.second = sp.getInt("PlayMode", 0);
      return settings;
   }

   public static void savePlaySettings(Context context, IntPair settings) {
      // commit writes synchronously on the calling thread; its result is ignored.
      prefs(context).edit().putInt("PlaySong", settings.first).putInt("PlayMode", settings.second).commit();
   }

   /** The own number of the SIM; "" when it cannot be read. */
   public static String getPhoneNumber(Context context) {
      try {
         TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
         String number = tm.getLine1Number();
         return number == null ? "" : number;
      } catch (SecurityException e) {
         return "";
      }
   }

   /** The device id of the phone; "" when it cannot be read. */
   public static String getDeviceId(Context context) {
      try {
         TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
         String id = tm.getDeviceId();
         return id == null ? "" : id;
      } catch (SecurityException e) {
         return "";
      }
   }

   public static boolean isFansOff(Context context) {
      return prefs(context).getBoolean("FansIsOFF", false);
   }

   public static void setFansOff(Context context, boolean off) {
      // AppConfig is updated as well, so the in-memory value matches the saved one.
      AppConfig.fansOff = off;
      prefs(context).edit().putBoolean("FansIsOFF", off).commit();
   }

   public static void setGender(Context context, int gender) {
      prefs(context).edit().putInt("Gender", gender).commit();
   }

   public static void setUserName(Context context, String userName) {
      prefs(context).edit().putString("UserName", userName).commit();
   }

   public static void setNavigator(Context context, boolean navigator) {
      AppConfig.navigatorMode = navigator;
      prefs(context).edit().putBoolean("Navigator", navigator).commit();
   }

   public static boolean isWifiConnected(Context context) {
      ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      // Null when the device has no Wi-Fi network.
      NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      return info != null && info.isConnected();
   }

   /** Opens the file with an app for its type; false when no app takes it. */
   public static boolean openFile(Context context, String path) {
      String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(path));
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setDataAndType(Uri.fromFile(new File(path)), type == null ? "*/*" : type);
      // Needed because the context may be an application or service context rather than an
      // activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      try {
         context.startActivity(intent);
         return true;
      } catch (Exception e) {
         // No app for the type, or the file URI refused by the system
         return false;
      }
   }

   /** The local path of a media file: storage folder, then PrefixNO_name.type. */
   public static String buildFilePath(int prefixNo, String fileName, String fileType) {
      // prefixNo 7, "song", "mp3" gives storagePath + "/7_song.mp3".
      return AppConfig.storagePath + "/" + prefixNo + "_" + fileName + "." + fileType;
   }
}
