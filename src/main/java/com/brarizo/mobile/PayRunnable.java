/*
 * Reports a payment. The optional params become a JSON object with method MPay, the paid lines,
 * the order id, the user id and the total, which is passed to helper.addRequest after the helper
 * is initialized.
 */
package com.brarizo.mobile;

import android.content.Context;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PayRunnable implements Runnable {
    private final BfdAgentHelper helper;
    private final Context context;
    private final Map params;
    private final String[] itemIds;
    private final double[] prices;
    private final int[] quantities;
    private final String orderId;
    private final String userId;
    private final double total;
    
    PayRunnable(BfdAgentHelper helper, Context context, Map params, String[] itemIds, double[] prices, int[] quantities, String orderId, String userId, double total) {
        super();
        this.helper = helper;
        this.context = context;
        this.params = params;
        this.itemIds = itemIds;
        this.prices = prices;
        this.quantities = quantities;
        this.orderId = orderId;
        this.userId = userId;
        this.total = total;
    }
    
    public void run() {
        helper.ensureInitialized(context);
        JSONObject jsonObject = ((params != null) ? new JSONObject(params) : new JSONObject());
        // A JSONException from any put, such as for a NaN or infinite price or total, drops the
        // whole record and nothing is sent.
        try {
            jsonObject.put("method", "MPay");
            JSONArray payList = new JSONArray();
            // Index i of the parallel itemIds, prices and quantities arrays forms one line. The
            // loop length comes from itemIds, so the other two arrays must be no shorter.
            for (int i = 0; i < itemIds.length; i++) {
                JSONObject good = new JSONObject();
                good.put("i", itemIds[i]);
                good.put("p", prices[i]);
                good.put("n", quantities[i]);
                payList.put(good);
            }
            // The list goes in as JSON text, as in the cart record, whereas the order record nests
            // the array itself.
            jsonObject.put("lst", payList.toString());
            jsonObject.put("ord", orderId);
            jsonObject.put("uid", userId);
            jsonObject.put("total", Double.valueOf(total));
            helper.addRequest(context, jsonObject);
        } catch (JSONException ignore) {
        }
    }
}
