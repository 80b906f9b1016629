/*
 * Holds one purchase report (event type, amount, product name and a success flag) and turns it
 * into a JSON object; a null product name is left out, since org.json drops keys set to null.
 */
package com.synodex.sdk.ad.model;

import java.io.Serializable;

import org.json.JSONObject;

public class PurchaseEvent implements Serializable {
    public int eventType;
    public double buyMoney;
    public String buyProductName;
    public int buySuccess;

    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("eventType", eventType);
            jsonObject.put("buyMoney", buyMoney);
            jsonObject.put("buyProductName", buyProductName);
            jsonObject.put("buySuccess", buySuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


}
