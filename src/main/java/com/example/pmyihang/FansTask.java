/*
 * Background HTTP task with two modes, picked by the first execute argument: "GetFansInfo" loads
 * nearby fans into the fans list, and "UpdateFansIsOFF" switches the fan feature on or off for
 * this user. fetchFans runs on the worker thread, stores the mode in requestType and returns the
 * raw response text or null. handleResult runs on the UI thread, reads that same field, parses the
 * JSON and updates the activity. User-visible outcomes are sent as code 1065 with a text to the
 * main activity's handler, and each instance serves one execute call.
 */
package com.example.pmyihang;

import android.os.AsyncTask;

import com.example.adapter.FansAdapter;
import com.example.net_entity_gson.CGetFansInfo;
import com.example.net_entity_gson.CResult;
import com.example.util.AppConfig;
import com.example.util.CommonUtil;
import com.example.util.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

class FansTask extends AsyncTask {

    final CFansActivity activity;
    /**
     * Written by fetchFans and read by handleResult; AsyncTask runs doInBackground before
     * onPostExecute, so the result side sees the mode set here.
     */
    private String requestType = "";

    FansTask(CFansActivity activity) {
        this.activity = activity;
    }

    /**
     * Needs params[0]; the update mode also needs params[1], the off flag as text. Returns null
     * for an unknown mode or when every post fails.
     */
    protected String fetchFans(String... params) {
        requestType = params[0];
        if (requestType.equals("GetFansInfo")) {
            HttpRequest hr = new HttpRequest();
            hr.addTextParam("UserID", String.valueOf(AppConfig.userId));
            // Reads the shared location thread's last position, so both the thread and its
            // location must be set before this task runs.
            hr.addTextParam("Longitude", String.valueOf(CMainActivity.locationThread.location.longitude));
            hr.addTextParam("Latitude", String.valueOf(CMainActivity.locationThread.location.latitude));
            // Sends only the last four characters, e.g. a code ending in "1234" sends "1234"; the
            // code must be at least four characters long.
            hr.addTextParam("SoftwareCode", AppConfig.softwareCode.substring(AppConfig.softwareCode.length() - 4,
                    AppConfig.softwareCode.length()));
            hr.addTextParam("OnlineFansFlag", String.valueOf(1));
            try {
                // A failed post is only logged, and the method falls through to return null.
                return hr.post("http://api.example/PMYiHangFAFansSrv/ChangeData/GetFansInfo");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestType.equals("UpdateFansIsOFF")) {
            HttpRequest hr = new HttpRequest();
            hr.addTextParam("UserID", String.valueOf(AppConfig.userId));
            hr.addTextParam("IMSI", AppConfig.simSubscriberId);
            hr.addTextParam("FanIsOFF", params[1]);
            try {
                return hr.post("http://api.example/PMYiHangSrv/ChangeData/UpdateFansIsOFF");
            } catch (Exception e) {
                // fall back to the server's address
                try {
                    // If this second post also fails, the exception is dropped and null is
                    // returned.
                    return hr.post("http://" + AppConfig.serverIp + "/PMYiHangSrv/ChangeData/UpdateFansIsOFF");
                } catch (Exception e2) {
                }
            }
        }
        return null;
    }

    /**
     * Called on the UI thread with the value fetchFans returned, and branches on the same
     * requestType.
     */
    protected void handleResult(String result) {
        super.onPostExecute(result);
        if (requestType.equals("GetFansInfo")) {
            if (result == null) {
                CMainActivity.mainHandler
                        .sendMessage(CMainActivity.mainHandler.obtainMessage(
                                1065, "当前网络不是很稳定,请刷新."));
            } else {
                try {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    CGetFansInfo fansInfo = gson.fromJson(result,
                            CGetFansInfo.class);
                    // For this request State 0 means success; the update request below treats
                    // State 1 as success instead.
                    if (fansInfo.State == 0) {
                        // A new adapter is built each time, so the list shows exactly
                        // fansInfo.Data.
                        activity.fansAdapter = new FansAdapter(activity, fansInfo.Data);
                        activity.fansList.setAdapter(activity.fansAdapter);
                        activity.fansAdapter.notifyDataSetChanged();
                    } else {
                        CMainActivity.mainHandler
                                .sendMessage(CMainActivity.mainHandler.obtainMessage(
                                        1065,
                                        fansInfo.Message));
                    }
                } catch (Exception e) {
                    // Any parse or adapter failure ends up here and shows a generic error text.
                    e.printStackTrace();
                    CMainActivity.mainHandler
                            .sendMessage(CMainActivity.mainHandler.obtainMessage(
                                    1065, "搜索错误!"));
                }
            }
            // The wait dialog is closed on every GetFansInfo path, success or not.
            CommonUtil.dismissWaitDialog();
        } else if (requestType.equals("UpdateFansIsOFF")) {
            // searching holds the requested off state set by the toggle listener: true keeps the
            // turn-off title, false picks the turn-on title.
            String waitTitle = "关闭车友功能";
            if (!activity.searching)
                waitTitle = "启动车友功能";
            if (result == null) {
                // With no response the toggle is flipped back to the state before the user's
                // change.
                activity.toggleButton.setIsOFF(!activity.searching);
                CMainActivity.mainHandler
                        .sendMessage(CMainActivity.mainHandler.obtainMessage(
                                1065, waitTitle + "失败!"));
            } else {
                try {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    CResult cresult = gson.fromJson(result, CResult.class);
                    if (cresult.State == 1) {
                        // Only a confirmed change is saved through setFansOff.
                        CommonUtil.setFansOff(activity, activity.searching);
                        CMainActivity.mainHandler
                                .sendMessage(CMainActivity.mainHandler.obtainMessage(
                                        1065, waitTitle + "成功!"));
                    } else {
                        activity.toggleButton.setIsOFF(!activity.searching ? true : false);
                        CMainActivity.mainHandler
                                .sendMessage(CMainActivity.mainHandler.obtainMessage(
                                        1065, waitTitle + "失败!"));
                    }
                } catch (Exception e) {
                    // A parse failure is only logged: no message appears and the toggle stays as
                    // the user set it.
                    e.printStackTrace();
                }
            }
            // Runs after every update outcome.
            CommonUtil.dismissProgressDialog();
            // The list follows AppConfig.fansOff: an empty adapter when off, otherwise a fresh
            // fetch through refreshFans.
            if (AppConfig.fansOff) {
                activity.fansAdapter = new FansAdapter(activity, new ArrayList<>());
                activity.fansList.setAdapter(activity.fansAdapter);
                activity.fansAdapter.notifyDataSetChanged();
            } else {
                activity.refreshFans();
            }
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Copies the Object varargs into a String array so fetchFans receives typed arguments.
        return fetchFans(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast holds because doInBackground only returns the String or null from fetchFans.
        handleResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
