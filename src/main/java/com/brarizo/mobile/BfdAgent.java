/*
 * Static entry point that forwards app tracking calls to one shared BfdAgentHelper, created when
 * the class loads. The calls cover lifecycle, page visits, cart and order actions, payment,
 * search, custom events, position, feedback, and item or user records. Each overload without an
 * exparams or params argument passes null in that slot, so the helper sees one signature per event
 * kind. The recommendation methods wrap the caller's Runnable in a Handler whose callback unpacks
 * a BfdAgentHelper.RecommendResult from the message and passes its request id and JSON array to
 * run. Debug mode goes to the Configuration singleton rather than to the helper.
 */
package com.brarizo.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

import org.json.JSONArray;

public class BfdAgent {

    //推荐结果回调
    public static abstract class Runnable {
        /**
         * Invoked from the Handler callbacks below with the fields of a RecommendResult, on the
         * thread whose Looper backs that Handler. Inside BfdAgent this type shadows
         * java.lang.Runnable, so callers must refer to it as BfdAgent.Runnable.
         */
        public abstract void run(String requestId, JSONArray result);
    }

    public static final String TAG = "BfdAgent";

    /**
     * Built once during static initialisation and shared by every method and every caller, so any
     * state the helper keeps is global to the process.
     */
    private static final BfdAgentHelper helper = BfdAgentHelper.createInstance();

    /**
     * 用户进入app时页面
     */
    public static void onResume(Context context) {
        // Meant to be balanced by onPause for the same screen, per the pairing noted on onPause
        // below.
        helper.onResume(context);
    }

    /**
     * 跟onResume成对呈现
     */
    public static void onPause(Context context) {
        helper.onPause(context);
    }

    /**
     * 访问页面
     */
    public static void onVisit(Context context, String path) {
        // Delegates to the three-argument helper method with null extra parameters, the same
        // pattern every short overload in this class follows.
        helper.onVisit(context, path, null);
    }

    /**
     * 访问页面
     */
    public static void onVisit(Context context, String path, Map<String, String> exparams) {
        helper.onVisit(context, path, exparams);
    }

    /**
     * A2商品添加加购物车
     */
    public static void onAddCart(Context context, String productId, double price, int amount) {
        helper.onAddCart(context, productId, price, amount, null);
    }

    /**
     * A2商品添加购物车
     */
    public static void onAddCart(Context context, String productId, double price, int amount, Map<String, String> exparams) {
        helper.onAddCart(context, productId, price, amount, exparams);
    }

    /**
     * 从A3购物车中移除A2商品
     */
    public static void onRmCart(Context context, String productId) {
        helper.onRmCart(context, productId, null);
    }

    /**
     * 从A3购物车中移除A2商品
     */
    public static void onRmCart(Context context, String productId, Map<String, String> exparams) {
        helper.onRmCart(context, productId, exparams);
    }

    /**
     * 用户下单
     */
    public static void onOrder(Context context, String orderId, String[] productIds, double[] prices, int[] amounts, double totalAmount) {
        helper.onOrder(context, orderId, productIds, prices, amounts, totalAmount, null);
    }

    /**
     * 用户下单
     */
    public static void onOrder(Context context, String orderId, String[] productIds, double[] prices, int[] amounts, double totalAmount, Map<String, String> exparams) {
        helper.onOrder(context, orderId, productIds, prices, amounts, totalAmount, exparams);
    }

    /**
     * 用户支付
     */
    public static void onPay(Context context, String orderId, String payType, String[] productIds, double[] prices, int[] amounts, double totalAmount) {
        helper.onPay(context, orderId, payType, productIds, prices, amounts, totalAmount, null);
    }

    /**
     * 用户支付
     */
    public static void onPay(Context context, String orderId, String payType, String[] productIds, double[] prices, int[] amounts, double totalAmount, Map<String, String> exparams) {
        helper.onPay(context, orderId, payType, productIds, prices, amounts, totalAmount, exparams);
    }

    /**
     * 用户搜索
     */
    public static void onSearch(Context context, String keyword) {
        helper.onSearch(context, keyword, null);
    }

    /**
     * 用户搜索
     */
    public static void onSearch(Context context, String keyword, Map<String, String> exparams) {
        helper.onSearch(context, keyword, exparams);
    }

    /**
     * 用户进行A4行为
     */
    public static void onEvent(Context context, String area, String action) {
        helper.onEvent(context, area, action, null);
    }

    /**
     * 用户进行A4行为
     */
    public static void onEvent(Context context, String area, String action, Map<String, String> exparams) {
        helper.onEvent(context, area, action, exparams);
    }

    /**
     * 用户进行A4行为
     *
     * @param duration 持续时间长
     */
    public static void onEventDuration(Context context, String area, String action, long duration) {
        helper.onEventDuration(context, area, action, duration, null);
    }

    /**
     * 用户进行A4行为
     *
     * @param duration 持续时间长
     */
    public static void onEventDuration(Context context, String area, String action, long duration, Map<String, String> exparams) {
        helper.onEventDuration(context, area, action, duration, exparams);
    }

    /**
     * 用户进行A4行为
     */
    public static void onEventBegin(Context context, String area, String action) {
        helper.onEventBegin(context, area, action);
    }

    /**
     * 用户进行A4行为
     */
    public static void onEventEnd(Context context, String area, String action) {
        helper.onEventEnd(context, area, action, null);
    }

    /**
     * 用户进行A4行为
     */
    public static void onEventEnd(Context context, String area, String action, Map<String, String> exparams) {
        helper.onEventEnd(context, area, action, exparams);
    }

    /**
     * 地点
     */
    public static void onPosition(Context context, double latitude, double longitude) {
        helper.onPosition(context, latitude, longitude, null);
    }

    /**
     * 地点
     */
    public static void onPosition(Context context, double latitude, double longitude, Map<String, String> exparams) {
        helper.onPosition(context, latitude, longitude, exparams);
    }

    /**
     * A2用户反馈
     */
    public static void onFeedback(Context context, String productId, String feeType) {
        helper.onFeedback(context, productId, feeType, null);
    }

    /**
     * A2用户反馈
     */
    public static void onFeedback(Context context, String productId, String feeType, Map<String, String> exparams) {
        helper.onFeedback(context, productId, feeType, exparams);
    }

    /**
     * Unlike its neighbours, this has no shorter overload, so callers wanting no extras must pass
     * null for exparams themselves.
     */
    public static void onDFeedback(Context context, String[] productIds, Map<String, String> exparams) {
        helper.onDFeedback(context, productIds, exparams);
    }

    /**
     * 页起始点
     *
     * @param name 页面名称
     */
    public static void onPageStart(Context context, String name) {
        // Takes a page name rather than a path, so it is tracked separately from onVisit;
        // onPageEnd with the same name closes it.
        helper.onPageStart(context, name);
    }

    /**
     * 页结束点
     *
     * @param name 页面名称
     */
    public static void onPageEnd(Context context, String name) {
        helper.onPageEnd(context, name);
    }

    /**
     * A2成员相关
     *
     * @param itemId 成员id
     */
    public static void onAddItem(Context context, String itemId) {
        helper.onAddItem(context, itemId, null);
    }

    /**
     * A2成员相关
     *
     * @param itemId 成员id
     */
    public static void onAddItem(Context context, String itemId, Map<String, Object> params) {
        // Item and user records take Map<String, Object> params, unlike the event methods, whose
        // extras are Map<String, String>.
        helper.onAddItem(context, itemId, params);
    }

    /**
     * A2行为相关
     *
     * @param itemId 成员id
     */
    public static void onRmItem(Context context, String itemId) {
        helper.onRmItem(context, itemId, null);
    }

    /**
     * A2行为相关
     *
     * @param itemId 成员id
     */
    public static void onRmItem(Context context, String itemId, Map<String, Object> params) {
        helper.onRmItem(context, itemId, params);
    }

    /**
     * A1成员相关
     *
     * @param userId 成员id
     */
    public static void onAddUser(Context context, String userId) {
        helper.onAddUser(context, userId, null);
    }

    /**
     * A1成员相关
     *
     * @param userId 成员id
     */
    public static void onAddUser(Context context, String userId, Map<String, Object> params) {
        helper.onAddUser(context, userId, params);
    }


    /**
     * 用户搜索，并接受推荐结果
     */
    public static void onSearch(final Context context, final String keyword, final Map<String, String> exparams, final Runnable runnable) {
        // Handler is built with no Looper argument, so it binds to the calling thread's Looper;
        // calling from a thread without one throws at this line, before the helper is reached.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The cast assumes msg.obj is always a RecommendResult. Any other object type
                // raises ClassCastException here, and a null obj fails on the field read in the
                // next line.
                BfdAgentHelper.RecommendResult recommendResult = (BfdAgentHelper.RecommendResult) msg.obj;
                runnable.run(recommendResult.recommendRequestId, recommendResult.result);
                // Returning true marks the message as consumed, so the Handler's own handleMessage
                // is not called afterwards.
                return true;
            }
        });

        // Unlike the other onSearch overloads, this passes a Handler, and results reach the caller
        // only through messages delivered to it.
        helper.onSearch(context, keyword, exparams, handler);
    }

    /**
     * 主动获取推荐结果
     */
    public static void recommend(final Context context, final String scenario, final Map<String, String> dynamics, final Runnable runnable) {
        // Same Looper binding as in onSearch: the callback runs on the thread that called
        // recommend, which therefore must have a Looper.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                BfdAgentHelper.RecommendResult recommendResult = (BfdAgentHelper.RecommendResult) msg.obj;
                runnable.run(recommendResult.recommendRequestId, recommendResult.result);
                return true;
            }
        });
        // The scenario and dynamics are passed through unchanged; the callback fires once for each
        // RecommendResult message the helper sends to this handler.
        helper.recommend(context, scenario, dynamics, handler);
    }

    /**
     * 主动获取推荐结果
     */
    public static void recommendX(Context context, String scenario, Map<String, String> dynamics, final Runnable runnable) {
        // recommendX builds its callback exactly like recommend and differs only in which helper
        // method receives the handler.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                BfdAgentHelper.RecommendResult recommendResult = (BfdAgentHelper.RecommendResult) msg.obj;
                runnable.run(recommendResult.recommendRequestId, recommendResult.result);
                return true;
            }
        });
        helper.recommendX(context, scenario, dynamics, handler);
    }

    /**
     * 主动获取基于产品的推荐结果
     */
    public static void recommendP(Context context, String[] productIds, Map<String, String> dynamics, final Runnable runnable) {
        // The handler is created before the productIds check, so the Looper requirement applies
        // even when the request is then skipped.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                BfdAgentHelper.RecommendResult recommendResult = (BfdAgentHelper.RecommendResult) msg.obj;
                runnable.run(recommendResult.recommendRequestId, recommendResult.result);
                return true;
            }
        });
        // For a String[] parameter, instanceof is false only when the array is null, so this check
        // rejects null and empty arrays. For example, with productIds = {} or null the helper is
        // never called and runnable.run never fires, giving the caller no error signal.
        if (productIds instanceof String[] && productIds.length != 0) {
            helper.recommendP(context, productIds, dynamics, handler);
        }
    }

    /**
     * 开启关闭Debug模式
     *
     * @param enable true, 将启动debug模式
     */
    public static void setDebugMode(boolean enable) {
        // Affects the shared Configuration instance rather than the helper, so the flag holds for
        // all later calls in the process regardless of call order.
        Configuration.getInstance().setDebugMode(enable);
    }

}
