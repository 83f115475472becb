/*
 * Holds one favourite route and builds it from a route-plan JSON string for bus, car or walking
 * trips. Each builder reads start_point and end_point, converts their geo strings to points
 * through a JNITools call, and fills a start and an end FavNode. It then sets the route-wide
 * fields and keeps the raw JSON in routeJsonData. The three builders differ in the pathType they
 * set, in where node city codes come from, in which key gives planKind, and in what goes into
 * busId. FavInfoCacheController clears routeJsonData and wpnodes on the copies it caches.
 */
package com.baidu.nplatform.comapi.favorite;

import android.os.Bundle;

import com.baidu.nplatform.comapi.basestruct.Point;
import com.baidu.nplatform.comjni.tools.JNITools;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FavSyncRoute {
    public int cityId;
    /**
     * No builder here fills this, and the cache controller sets it to null before caching.
     */
    public ArrayList<WpNode> wpnodes;
    public String addTimesec;
    public String pathName;
    public int pathType;
    public int busId;
    public int planKind;
    public String routeJsonData;
    public FavNode startNode;
    public FavNode endNode;
    /**
     * Set to true only after every node and city read has succeeded, so a build that throws
     * earlier leaves it unchanged.
     */
    public boolean bHaveData;
    public boolean isSync;
    /**
     * Package-private sync metadata, exposed only through the read-only getters at the end of the
     * class.
     */
    int nId;
    int actionType;
    int dataVersion;

    public void buildFavBusRouteFromCarRoute(String strRouteJson,
                                             int wpNum, int time, int dis, String strStartName,
                                             String strEndName) {

        try {
            JSONObject routJson = new JSONObject(strRouteJson);
            // optJSONObject returns null for a missing object. The next dereference then throws
            // NullPointerException, which the generic catch swallows, leaving whichever fields
            // were already assigned.
            JSONObject startJson = routJson.optJSONObject("start_point");
            startNode = new FavNode();
            startNode.uId = startJson.optString("uid");
            startNode.name = strStartName;

            JSONObject cityInfo = routJson.optJSONObject("current_city");
            // Bus routes take both node city codes from current_city, while the car and walking
            // builders read start_city and end_city.
            startNode.cityId = cityInfo.optInt("code");

            // The geo string goes in under strkey, and the code then reads the coordinates back
            // from ptx and pty in the same Bundle.
            Bundle bundle = new Bundle();
            bundle.putString("strkey", startJson.optString("geo"));
            JNITools.TransGeoStr2Pt(bundle);
            startNode.pt = new Point(bundle.getInt("ptx"), bundle.getInt("pty"));
            startNode.type = 1;

            JSONObject endJson = routJson.optJSONObject("end_point");
            endNode = new FavNode();
            endNode.uId = endJson.optString("uid");
            endNode.name = strEndName;
            endNode.cityId = cityInfo.optInt("code");

            // A fresh Bundle means missing converter output reads as 0 instead of reusing the
            // start node's coordinates.
            bundle = new Bundle();
            bundle.putString("strkey", endJson.optString("geo"));
            JNITools.TransGeoStr2Pt(bundle);
            endNode.pt = new Point(bundle.getInt("ptx"), bundle.getInt("pty"));
            endNode.type = 1;
            this.pathType = 1;

            this.planKind = routJson.optInt("plankind");
            // Bus builds store the wpNum argument in busId, while car and walking builds set busId
            // to 0.
            this.busId = wpNum;
            this.cityId = routJson.optJSONObject("current_city").optInt(
                    "code");
            this.bHaveData = true;
            // The name is a fixed mode prefix followed directly by the JSON start and end names,
            // not the strStartName and strEndName arguments. There is no separator, so names A and
            // B give the prefix plus AB.
            this.pathName = "公交" + startJson.optString("name")
                    + endJson.optString("name");
            this.routeJsonData = strRouteJson;
        } catch (JSONException e) {
        } catch (Exception e) {

        }

    }

    public void buildFavCarRouteFromCarRoute(String strRouteJson,
                                             int time, int dis, String strStartName,
                                             String strEndName) {
        try {
            JSONObject routJson = new JSONObject(strRouteJson);
            JSONObject startJson = routJson.optJSONObject("start_point");
            startNode = new FavNode();
            startNode.uId = startJson.optString("uid");
            startNode.name = strStartName;

            JSONObject cityInfo = routJson.optJSONObject("start_city");
            startNode.cityId = cityInfo.optInt("code");

            Bundle bundle = new Bundle();
            bundle.putString("strkey", startJson.optString("geo"));
            JNITools.TransGeoStr2Pt(bundle);
            startNode.pt = new Point(bundle.getInt("ptx"), bundle.getInt("pty"));
            startNode.type = 1;

            JSONObject endJson = routJson.optJSONObject("end_point");
            endNode = new FavNode();
            endNode.uId = endJson.optString("uid");
            endNode.name = strEndName;
            cityInfo = routJson.optJSONObject("end_city");
            endNode.cityId = cityInfo.optInt("code");

            bundle = new Bundle();
            bundle.putString("strkey", endJson.optString("geo"));
            JNITools.TransGeoStr2Pt(bundle);
            endNode.pt = new Point(bundle.getInt("ptx"), bundle.getInt("pty"));
            endNode.type = 1;
            // pathType is 1 for bus, 0 for car and 2 for walking in these builders.
            this.pathType = 0;

            this.planKind = routJson.optInt("plankind");
            this.busId = 0;
            // cityId comes from current_city even though the nodes here use start_city and
            // end_city. A missing current_city throws after both nodes are built and before
            // bHaveData is set.
            this.cityId = routJson.optJSONObject("current_city").optInt(
                    "code");
            this.bHaveData = true;
            this.pathName = "驾车" + startJson.optString("name")
                    + endJson.optString("name");
            this.routeJsonData = strRouteJson;
        } catch (JSONException e) {
        } catch (Exception e) {
        }

    }

    public void buildFavFootRouteFromCarRoute(String strRouteJson,
                                              int time, int dis, String strStartName,
                                              String strEndName) {
        try {
            JSONObject routJson = new JSONObject(strRouteJson);
            JSONObject startJson = routJson.optJSONObject("start_point");
            startNode = new FavNode();
            startNode.uId = startJson.optString("uid");
            startNode.name = strStartName;
            JSONObject cityInfo = routJson.optJSONObject("start_city");
            startNode.cityId = cityInfo.optInt("code");

            Bundle bundle = new Bundle();
            bundle.putString("strkey", startJson.optString("geo"));
            JNITools.TransGeoStr2Pt(bundle);
            startNode.pt = new Point(bundle.getInt("ptx"), bundle.getInt("pty"));
            startNode.type = 1;

            JSONObject endJson = routJson.optJSONObject("end_point");
            endNode = new FavNode();
            endNode.uId = endJson.optString("uid");
            endNode.name = strEndName;
            cityInfo = routJson.optJSONObject("end_city");
            endNode.cityId = cityInfo.optInt("code");
            bundle = new Bundle();
            bundle.putString("strkey", endJson.optString("geo"));
            JNITools.TransGeoStr2Pt(bundle);
            endNode.pt = new Point(bundle.getInt("ptx"), bundle.getInt("pty"));
            endNode.type = 1;
            this.pathType = 2;

            // Walking routes read planKind from strategy instead of plankind.
            this.planKind = routJson.optInt("strategy");
            this.busId = 0;
            this.cityId = routJson.optJSONObject("current_city").optInt(
                    "code");
            this.bHaveData = true;
            this.pathName = "步行" + startJson.optString("name")
                    + endJson.optString("name");
            this.routeJsonData = strRouteJson;
        } catch (JSONException e) {

        } catch (Exception e) {

        }

    }

    public int getActionType() {
        return actionType;
    }

    public int getNID() {
        return nId;
    }

    public int getVersion() {
        return dataVersion;
    }

}
