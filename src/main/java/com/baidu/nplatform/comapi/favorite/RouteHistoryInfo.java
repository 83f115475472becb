/*
 * Converts one route history entry to and from JSON and derives a text key from it; an entry is
 * its start and end nodes, path name and type, plan kind, current city and the inherited sync
 * fields. writeJsonObj nests each node through writeNodeJson under sfavnode and efavnode, and
 * readJsonObj reads the same names back through readJsonNode, so both sides must use identical
 * keys.
 */
package com.baidu.nplatform.comapi.favorite;

import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.nplatform.comapi.basestruct.Point;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteHistoryInfo extends FavHistoryInfo {
    public FavNode startNode;
    public FavNode endNode;
    public String pathName;
    public int pathType;
    public int planKind;
    public int curCityId;

    /**
     * Absent fields fall back to org.json defaults: empty string for name and uid, 0 for city,
     * coordinates and type. A new Point is always made, so pt is never null afterwards.
     */
    private FavNode readJsonNode(JSONObject obj){
        FavNode node = new FavNode();
        LogUtil.e("ROUTE HIS", "readJsonNode:" + obj.toString());
        node.name = obj.optString("name");
        node.cityId = obj.optInt("cityid");
        node.uId = obj.optString("uid");
        node.pt = new Point();
        node.pt.x = obj.optInt("geoptx");
        node.pt.y = obj.optInt("geopty");
        node.type = obj.optInt("type");
        return node;
    }

    /**
     * Leaves out name and uid when they are null, and both coordinates when pt is null; cityid and
     * type are always written. A JSONException returns whatever was filled in so far.
     */
    private JSONObject writeNodeJson(FavNode node){
        JSONObject jObject = new JSONObject();
        try {
            if(node.name != null){
                jObject.put("name", node.name);
            }
            jObject.put("cityid", node.cityId);
            if(node.pt != null) {
                jObject.put("geoptx",node.pt.x);
                jObject.put("geopty",node.pt.y);
            }
            if(node.uId != null){
                jObject.put("uid", node.uId);
            }
            jObject.put("type", node.type);
        }
        catch (JSONException e) {

        }
        return jObject;
    }

    /**
     * Joins path type, plan kind, start name and end name with '&', using a fixed placeholder
     * string for a null or empty name; both nodes must be set. For pathType 0, planKind 1, start
     * "A" and no end name, the result is "0&1&A&" followed by the placeholder.
     */
    public String generateKey(){
        StringBuilder sb = new StringBuilder();
        sb.append(pathType)
                .append("&")
                .append(planKind)
                .append("&");
        if(startNode.name != null && !startNode.name.equals("")){
            sb.append(startNode.name).append("&");
        }
        else{
            sb.append("\u672a\u547d\u540d\u70b9").append("&");
        }
        if(endNode.name != null && !endNode.name.equals("")){
            sb.append(endNode.name);
        }
        else{
            sb.append("\u672a\u547d\u540d\u70b9");
        }
        return sb.toString();
    }

    //已知bundle串的情况下，把历史信息填充到数据结构
    public boolean readJsonObj(String str) {
        // Returns true once the text parses. Absent scalar fields are reset to their defaults, but
        // an absent node object leaves the node already held unchanged.
        boolean ret = false;
        JSONObject jObject;
        try {
            jObject = new JSONObject(str);
            if (jObject != null) {
                JSONObject jsonNode = jObject.optJSONObject("sfavnode");
                if(jsonNode != null){
                    startNode = readJsonNode(jsonNode);
                }
                jsonNode = jObject.optJSONObject("efavnode");
                if(jsonNode != null){
                    endNode = readJsonNode(jsonNode);
                }
                pathName = jObject.optString("pathname");
                pathType = jObject.optInt("pathtype");
                planKind = jObject.optInt("plankind");
                curCityId = jObject.optInt("curcityid");
                nVersion = jObject.optInt("dataversion");
                nID = jObject.optInt("nid");
                bIsSync = jObject.optBoolean("bissync");
                nActionType = jObject.optInt("nactiontype");
                addTimesec = jObject.optString("addtimesec");
                ret = true;
            }
        } catch (JSONException e) {

        }
        return ret;
    }

    //把结构体信息转化成jsonBundle
    public JSONObject writeJsonObj() {
        JSONObject jObject = new JSONObject();
        JSONObject element = writeNodeJson(startNode);
        JSONObject elementEnd = writeNodeJson(endNode);
        try {
            jObject.put("sfavnode", element);
            jObject.put("efavnode", elementEnd);

            // org.json drops a key whose value is null, so a null pathName or addTimesec is left
            // out and readJsonObj later reads it as an empty string.
            jObject.put("pathname", pathName);
            jObject.put("pathtype", pathType);
            jObject.put("plankind", planKind);
            jObject.put("curcityid", curCityId);
            jObject.put("dataversion", nVersion);
            jObject.put("nid", nID);
            jObject.put("bissync", bIsSync);
            jObject.put("nactiontype", nActionType);
            jObject.put("addtimesec", addTimesec);
        } catch (JSONException e) {
        }
        return jObject;
    }
}
