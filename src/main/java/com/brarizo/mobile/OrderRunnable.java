/*
 * Reports a placed order. The optional params become a JSON object with method MOrder, a list of
 * purchased lines, the order id and the total, which is passed to helper.addRequest once the
 * helper is initialized for the context.
 */
package com.brarizo.mobile;

import android.content.Context;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderRunnable implements Runnable {
    private final BfdAgentHelper helper;
    private final Context context;
    private final Map params;
    private final String[] itemIds;
    private final double[] prices;
    private final int[] quantities;
    private final String orderId;
    private final double total;
    
    OrderRunnable(BfdAgentHelper helper, Context context, Map params, String[] itemIds, double[] prices, int[] quantities, String orderId, double total) {
        super();
        this.helper = helper;
        this.context = context;
        this.params = params;
        this.itemIds = itemIds;
        this.prices = prices;
        this.quantities = quantities;
        this.orderId = orderId;
        this.total = total;
    }
    
    public void run() {
        helper.ensureInitialized(context);
        JSONObject jsonObject = ((params != null) ? new JSONObject(params) : new JSONObject());
        try {
            jsonObject.put("method", "MOrder");
            JSONArray orderList = new JSONArray();
            // The three arrays are parallel, so index i of itemIds, prices and quantities
            // describes one line. itemIds sets the count, so prices and quantities need at least
            // as many entries.
            for (int i = 0; i < itemIds.length; i++) {
                JSONObject good = new JSONObject();
                good.put("i", itemIds[i]);
                good.put("p", prices[i]);
                good.put("n", quantities[i]);
                orderList.put(good);
            }
            // Unlike the cart and pay records, the list is stored as a nested JSON array, not as
            // its text.
            jsonObject.put("lst", orderList);
            jsonObject.put("ord", orderId);
            jsonObject.put("total", Double.valueOf(total));
            helper.addRequest(context, jsonObject);
        } catch (JSONException ignore) {
        }
    }
}
