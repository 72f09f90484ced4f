/*
 * Reports one item added to the cart. The optional params become a JSON object with method
 * MAddCart and a one-line list of item id, price and quantity, which is passed to
 * helper.addRequest once the helper is initialized.
 */
package com.brarizo.mobile;

import android.content.Context;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AddCartRunnable implements Runnable {
    private final BfdAgentHelper helper;
    private final Context context;
    private final Map params;
    private final String itemId;
    private final double price;
    private final int quantity;
    
    AddCartRunnable(BfdAgentHelper helper, Context context, Map params, String itemId, double price, int quantity) {
        super();
        this.helper = helper;
        this.context = context;
        this.params = params;
        this.itemId = itemId;
        this.price = price;
        this.quantity = quantity;
    }
    
    public void run() {
        helper.ensureInitialized(context);
        JSONObject jsonObject = ((params != null) ? new JSONObject(params) : new JSONObject());
        try {
            jsonObject.put("method", "MAddCart");
            // The short keys i, p and n hold id, price and quantity, the same line layout that the
            // order and pay records use.
            JSONObject good = new JSONObject();
            good.put("i", itemId);
            good.put("p", price);
            good.put("n", quantity);
            JSONArray array = new JSONArray();
            array.put(good);
            // The list is stored as its JSON text, so lst holds a string rather than a nested
            // array. If any put throws, nothing is sent.
            jsonObject.put("lst", array.toString());
            helper.addRequest(context, jsonObject);
        } catch (JSONException ignore) {
        }
    }
}
