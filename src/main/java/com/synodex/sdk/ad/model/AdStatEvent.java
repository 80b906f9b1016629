/*
 * Holds the counters for one ad event and flattens them into a JSON object for the ad log. A
 * caller sets the one counter that matches the event, such as request or fill, to 1 and leaves the
 * rest at 0.
 */
package com.synodex.sdk.ad.model;

import org.json.JSONObject;

public class AdStatEvent {
    public int adPlatform; // 广告平台
    public int adType;
    /**
     * Stays -1 unless the caller sets a placement; the Vungle fill events never set it.
     */
    public int adPlace = -1;
    public int request;
    public int noAd;
    public int timeoutDisable;
    public int maxReqDisable;
    public int fill;
    public int show;
    public int showOver;
    public int click;
    public int index;

    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("adPlatform", adPlatform);
            jsonObject.put("adType", adType);
            jsonObject.put("adPlace", adPlace);
            jsonObject.put("request", request);
            jsonObject.put("noAd", noAd);
            jsonObject.put("fill", fill);
            jsonObject.put("show", show);
            jsonObject.put("showOver", showOver);
            jsonObject.put("click", click);
            jsonObject.put("index", index);
            jsonObject.put("timeoutDisable", timeoutDisable);
            jsonObject.put("maxReqDisable", maxReqDisable);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
