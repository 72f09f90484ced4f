/*
 * Runs favorite-list operations one intent at a time on the IntentService worker thread. Callers
 * start it through launch with a command code and a Bundle, and onHandleIntent switches on that
 * code to load, insert or delete favorite rows through the database object fetched in onCreate.
 * Results go back as Messages on the Handler held by the FavoriteManager singleton, where the what
 * code (1000 to 1009) tells the receiver which operation finished. The loading path also writes a
 * shared FavoriteManager state on some failures and stores a changed-item count in
 * UserPreferences. Helper methods build delimited sync strings and filtered sets from favorite
 * lists.
 */
package com.fenrotor.phone.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.error.U17DbException;
import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.util.GenericUtils;
import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.db.DataBaseUtils;
import com.fenrotor.phone.db.entity.FavoriteListItem;
import com.fenrotor.phone.manager.FavoriteManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class FavoriteLoadService extends IntentService {
    public static final String LOAD_COMPLETE_ACTION = "FavoriteLoadService.Load.complete";
    /** 本地收藏列表读取操作 */
    public static final int LOAD_ALL = 10001;
    /** 收藏列表中本地批量插入操作 */    
    public static final int INSERT_BATCH = 10002;
    /** 收藏列表中本地插入操作 */
    public static final int INSERT_ITEM = 10003;
    /** 收藏列表中本地批量删除操作 */
    public static final int DELETE_BATCH = 10004;
    /** 收藏列表中本地删除操作 */
    public static final int DELETE_ITEM = 10005;
    /** 收藏列表重新读取操作 */
    public static final int   LOAD_LOCAL_RETRY = 10006;
    /** 收藏列表清除项操作 */
    public static final int CLEAR_ITEMS = 10007;
    /** 收藏列表添加项操作 */
    public static final int ADD_ITEM = 10008;
    
    private static final String LOG_TAG = "AddListItemService";
    /** Intent-Bundle 常量 */
    public static final String EXTRA_BUNDLE_KEY = "FavoriteLoadService.EXTRA_BUNDLE";
    /** Intent-Param 常量 */
    public static final String EXTRA_PARAM_KEY = "FavoriteLoadService.EXTRA_PARAM";
    private static int sLastErrorCode = -1;
    public static final String DB_ERROR_MESSAGE = "数据库存在异常";
    public static final int ERROR_CODE_NEG_20003 = -20003;
    public static final int ERROR_CODE_NEG_20005 = -20005;
    private boolean notifyEnabled = true;
    public static final int CODE_ONE = 1;
    public static final int ERROR_GENERIC = -20001;
    public static final int RESULT_OK = 20002;
    public static final int ERROR_EMPTY_LIST = -20004;
    /**
     * Set in onCreate from the application-wide database; every select, insert and delete in this
     * class goes through it.
     */
    private DataBaseUtils dbUtils;
    /**
     * Only its Handler receives results; postResult reads the Handler on each call, so a cleared
     * Handler makes later results disappear without error.
     */
    private FavoriteManager favoriteManager = null;
    
    /**
     * 构造函数.
     */
    public FavoriteLoadService() {
        // The name is given to the worker thread that runs onHandleIntent.
        super("FavoriteLoadService");
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // Both fields are filled here, before the worker handles any intent, so the handlers below
        // can use them without null checks.
        favoriteManager = FavoriteManager.getInstance();
        dbUtils = U17Comic.getInstance().getDataBase();
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started with startService, as launch does,
        // not bound.
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The command arrives as an int under EXTRA_BUNDLE_KEY; the default of -1 matches no case,
        // so an intent without a command does nothing.
        int data = intent.getIntExtra(EXTRA_BUNDLE_KEY, -1);
        switch (data) {
            case LOAD_ALL:
                loadFavorites(true, true);
                break;
            case CLEAR_ITEMS:
                // The payload is read from the Bundle under EXTRA_PARAM_KEY, stored under the key
                // "data", which is the shape launch callers must supply.
                ArrayList<FavoriteListItem> removedList = (ArrayList<FavoriteListItem>) intent
                        .getBundleExtra(EXTRA_PARAM_KEY).get("data");
                clearItems(removedList);
                break;
            case LOAD_LOCAL_RETRY:
                // Same load as LOAD_ALL but with isInit false, so the outcome is posted as 1008 or
                // 1009 instead of 1001 or 1002.
                loadFavorites(false, true);
                break;
            case INSERT_BATCH:
                ArrayList<FavoriteListItem> insertBatchList = (ArrayList<FavoriteListItem>) intent
                        .getBundleExtra(EXTRA_PARAM_KEY).get("data");
                insertBatch(insertBatchList, true);
                break;
            case INSERT_ITEM:
                FavoriteListItem addKeepItem = (FavoriteListItem) intent.getBundleExtra(EXTRA_PARAM_KEY)
                        .get("data");
                insertItem(addKeepItem);
                break;
            case DELETE_BATCH:
                ArrayList<FavoriteListItem> deleteBatchList = (ArrayList<FavoriteListItem>) intent
                        .getBundleExtra(EXTRA_PARAM_KEY).get("data");
                // deleteBatch drops type-3 items from this list in place before deleting.
                deleteBatch(deleteBatchList, true);
                break;
            case DELETE_ITEM:
                FavoriteListItem deleteKeepItem = (FavoriteListItem) intent.getBundleExtra(EXTRA_PARAM_KEY)
                        .get("data");
                deleteItem(deleteKeepItem);
                break;
            case ADD_ITEM:
                FavoriteListItem addItem = (FavoriteListItem) intent.getBundleExtra(EXTRA_PARAM_KEY)
                        .get("data");
                // addItem wraps the item in a one-element list and hands it to clearItems.
                addItem(addItem);
                break;
            default:
                break;
        }
    }
    
    /**
     * 启动收藏列表操作服务
     * 
     * @param context 当前上下文对象
     * @param operateCommand 操作命令
     * @param param 操作参数
     */
    public static void launch(Context context, int operateCommand, Bundle param) {
        Intent intent = new Intent(context, FavoriteLoadService.class);
        // These two keys must match what onHandleIntent reads: the command code is an int extra
        // and the parameters are a Bundle extra.
        intent.putExtra(EXTRA_BUNDLE_KEY, operateCommand);
        intent.putExtra(EXTRA_PARAM_KEY, param);
        // Each call queues one intent, and IntentService handles queued intents in order, so a
        // DELETE_ITEM sent after an INSERT_ITEM runs after it.
        context.startService(intent);
    }
    
    /**
     * 发送Message数据
     * 
     * @param what 说明（请参照常量表）
     * @param result 访问返回数据
     * @param data 附加信息
     */
    private void postResult(int what, VisitResult result, Bundle data) {
        // With no Handler registered, the result is discarded silently and the caller learns
        // nothing.
        if (favoriteManager.getHandler() != null) {
            Handler handler = favoriteManager.getHandler();
            
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.obj = result;
            Bundle resultData = data;
            // A null data leaves the obtained Message without a data Bundle, so receivers must
            // allow for an empty getData.
            if (resultData != null) {
                msg.setData(resultData);
            }
            // The Message is delivered on the Handler's own thread, so the receiver runs there,
            // not on this worker thread.
            handler.sendMessage(msg);
        }
    }
       
    /**
     * 本地收藏列表元素载入
     * 
     * @return 载入结果
     */
    private VisitResult loadFavorites(boolean isInit, boolean needCallback) {
        if (needCallback) {
            // 1000 is posted first as a start signal, before any checks, so the receiver always
            // sees it ahead of the outcome message.
            postResult(1000, null, null);
        }
        VisitResult favoriteListResult = new VisitResult();
        // 如果SDCard不存在，则提示“请在插入SD卡后查看书架”。
        if (!ContextUtil.isInternalSDCardExists()) {
            // Storage errors are posted as 1001 whether the load is initial or a retry.
            favoriteListResult.setCode(ERROR_GENERIC);
            favoriteListResult.setMessage("请在插入SD卡后查看书架");
            if (needCallback) {
                postResult(1001, favoriteListResult, null);
            }
            return favoriteListResult;
        }
        // 如果SDCard空间不足，则提示“SD卡没有空间了，请先清理SD卡，再查看书架”。
        if (!ContextUtil.getInternalSDCardEnoughspace()) {
            favoriteListResult.setCode(ERROR_GENERIC);
            favoriteListResult.setMessage("SD卡没有空间了，请先清理SD卡，再查看书架");

            if (needCallback) {
                postResult(1001, favoriteListResult, null);
            }
            return favoriteListResult;
        }

        // 读取SDCard上数据异常
        if (favoriteListResult.getCode() == ERROR_GENERIC) {
            if (needCallback) {
                // 如果SD卡存在并有空闲空间，但数据库请求返回异常，则改变错误提示状态
                if (isInit) {
                    // The message is written onto a shared state constant, and that constant
                    // becomes the manager's current state, so anything reading the state later
                    // sees this text; initial loads post 1001, retries 1008.
                    FavoriteManager.FavoriteState.initFavoriteError.setMessage(favoriteListResult.getMessage());
                    FavoriteManager.getInstance().state = FavoriteManager.FavoriteState.initFavoriteError;
                    postResult(1001, favoriteListResult, null);
                    return favoriteListResult;
                }

                FavoriteManager.FavoriteState.retryLoadLocalFavoriteDataError.setMessage(favoriteListResult.getMessage());
                FavoriteManager.getInstance().state = FavoriteManager.FavoriteState.retryLoadLocalFavoriteDataError;
                postResult(1008, favoriteListResult, null);
                return favoriteListResult;
            }
        }

        ArrayList<FavoriteListItem> favoriteList = new ArrayList<FavoriteListItem>();
        // 从收藏夹读取书籍列表
        int changedItemsCount = -1;
        try {
            // The count and the list are read inside one try, so a failure in either skips the
            // preference update below.
            changedItemsCount = dbUtils.getStateChangeItemsCount();
            favoriteList = (ArrayList<FavoriteListItem>) dbUtils.selectAll(FavoriteListItem.class);
        } catch (U17DbException e) {
            // On a database exception the result has no code or message set here; it is posted as
            // 1001 for an initial load or 1008 for a retry.
            if (needCallback) {
                if (isInit) {
                    postResult(1001, favoriteListResult, null);
                    return favoriteListResult;
                }
                postResult(1008, favoriteListResult, null);
                return favoriteListResult;
            }
            return favoriteListResult;
        }

        // 保存更新收藏夹中数据的条数
        UserPreferences.getInstance().setUpdateComicCount(changedItemsCount);

        Bundle data = new Bundle();
        // An empty or null list puts no "data" key in the Bundle, so the receiver must read a
        // missing key as an empty favorites list.
        if (favoriteList != null && favoriteList.size() > 0) {
            data.putParcelableArrayList("data", favoriteList);
        }

        // Without callback the list is returned inside the result with RESULT_OK; with callback
        // the list goes out in the message and null is returned. Both dispatch paths pass true, so
        // for LOAD_ALL the sequence is 1000 then 1002.
        if (!needCallback) {
            favoriteListResult.setCode(RESULT_OK);
            favoriteListResult.setResult(favoriteList);
        } else {
            if (isInit) {
                postResult(1002, null, data);
            } else {
                postResult(1009, null, data);
            }
            favoriteListResult = null;
        }

        return favoriteListResult;
    }
    
    /**
     * 本地收藏列表添加多项数据（具体动作：插入）
     * 
     * @param items 收藏列表添加对象
     * @return 操作结果
     */
    private VisitResult insertBatch(ArrayList<FavoriteListItem> items, boolean isNeedCallback) {
        VisitResult result = new VisitResult();
        // An empty list returns ERROR_EMPTY_LIST without posting any message, even when a callback
        // was requested.
        if (DataTypeUtils.isEmpty(items)) {
            result.setCode(ERROR_EMPTY_LIST);
            return result;
        }
        // 插入
        boolean insertResult = dbUtils.insertItems(items);
        // 是否需要回调
        if (isNeedCallback) {
            if (insertResult) {
                result.setCode(RESULT_OK);
                result.setMessage("");
            } else {
                result.setCode(ERROR_GENERIC);
                result.setMessage(DB_ERROR_MESSAGE);
            }

            // 1003 carries RESULT_OK or ERROR_GENERIC with the database message, depending on the
            // boolean from insertItems.
            postResult(1003, result, null);
        }
        return result;
    }
    
    /**
     * 本地收藏列表添加单项数据（具体动作：插入）
     * 
     * @param item 收藏列表项
     */
    private void insertItem(FavoriteListItem item) {
        // A null item returns before any message is posted, so the receiver gets no 1004 for it.
        if (item == null) {
            return;
        }
        VisitResult result = new VisitResult();

        boolean insertResult = dbUtils
                .insert(item);
        if (!insertResult) {
            result.setCode(ERROR_GENERIC);
            result.setMessage(DB_ERROR_MESSAGE);
        } else {
            result.setCode(RESULT_OK);
            result.setMessage("");
        }
        postResult(1004, result, null);
    }
    
    /**
     * 本地收藏列表删除多项数据（具体动作：物理删除）
     * 
     * @param items 删除的收藏列表删除对象
     * @return 操作结果
     */
    private int deleteBatch(ArrayList<FavoriteListItem> items, boolean isNeedCallback) {
        // -1 is returned for an empty list and whenever a callback is posted; only the no-callback
        // path returns the count of deleted items.
        int deleteSize = -1;
        if (DataTypeUtils.isEmpty(items)) {
            return deleteSize;
        }
        // 排除类型3的数据，不做删除
        Iterator<FavoriteListItem> itr = items.iterator();
        FavoriteListItem item;
        while (itr.hasNext()) {
            item = itr.next();
            if (item != null && item.getType() == 3) {
                itr.remove();
            }
        }
        deleteSize = items.size();

        VisitResult result = new VisitResult();
        // 删除
        boolean deleteResult = dbUtils.deleteItems(items);
        if (isNeedCallback) {
            if (!deleteResult) {
                result.setCode(ERROR_GENERIC);
                result.setMessage(DB_ERROR_MESSAGE);
            } else {
                // Cover files are removed only after the database delete succeeds; a failure on
                // one cover is printed and the loop moves on to the next.
                FileCache sFileCache = U17Comic.getInstance().getFileCache(
                        "/sampledaily/favorite/cover");
                // 删除封面图片
                for (FavoriteListItem favoriteListItem : items) {
                    try {
                        sFileCache.remove(favoriteListItem.getCover());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                result.setResult(items);
                result.setCode(RESULT_OK);
                result.setMessage("");
            }
            postResult(1005, result, null);
            // Resetting to -1 means callers that asked for a callback get the outcome only from
            // the 1005 message.
            deleteSize = -1;
        }
        return deleteSize;
    }

    /**
     * 本地收藏列表删除单项数据（具体动作：物理删除）
     * 
     * @param item  删除列表项
     */
    private void deleteItem(FavoriteListItem item) {
        if (item == null) {
            return;
        }
        VisitResult result = new VisitResult();

        boolean deleteResult = dbUtils
                .delete(item);
        if (!deleteResult) {
            result.setCode(ERROR_GENERIC);
            result.setMessage(DB_ERROR_MESSAGE);
        } else {
            result.setCode(RESULT_OK);
            result.setMessage("");
        }
        postResult(1006, result, null);
    }

    /**
     * 构建同步使用参数
     * 
     * @param unionFavorites 需要同步的数据
     * @return 构建好的参数字符
     */
    private String buildSyncString(ArrayList<FavoriteListItem> unionFavorites) {
        // Type 0 items become "id|add|time|1" and type 2 items "id|delete|time|1", joined by "^";
        // other types and null items are skipped. With now at 100 seconds, items (7, type 0,
        // addTime 0) and (9, type 2, addTime 50) give "7|add|100|1^9|delete|50|1".
        StringBuffer keepDetailStrBuffer = new StringBuffer();
        String keepDetailStr = "";
        if (DataTypeUtils.isEmpty(unionFavorites)) {
            return keepDetailStr;
        }

        // The current second is read once, so every item with a missing add time gets the same
        // timestamp.
        long currentTimeSecond = System.currentTimeMillis() / 1000;
        long addTime;
        for (FavoriteListItem item : unionFavorites) {
            if (item == null) {
                continue;
            }

            addTime = item.getAddTime();

            // Zero or negative add times are replaced by the current time in seconds.
            if (addTime <= 0) {
                addTime = currentTimeSecond;
            }
            if (item.getType() == 0) {
                keepDetailStrBuffer.append(item.getId()).append("|").append("add")
                        .append("|").append(addTime).append("|").append(CODE_ONE).append("^");
            } else if (item.getType() == 2) {
                keepDetailStrBuffer.append(item.getId()).append("|")
                        .append("delete").append("|").append(addTime).append("|")
                        .append(CODE_ONE).append("^");
            }
        }
        if (keepDetailStrBuffer.length() > 0) {
            keepDetailStr = keepDetailStrBuffer.toString();
        }
        // Each record ends with "^", so removing the last character drops only the trailing
        // separator; a buffer with no records leaves the empty string.
        if (keepDetailStr != null && keepDetailStr.length() > 0) {
            keepDetailStr = keepDetailStr.substring(0, keepDetailStr.length()
                    - 1);
        }
        return keepDetailStr;
    }

    /**
     * 添加项
     * 
     * @param item item
     */
    private void addItem(FavoriteListItem item) {
        ArrayList<FavoriteListItem> favoriteListItems = new ArrayList<FavoriteListItem>(1);
        // The item is added even when null, so clearItems must accept a list holding null.
        favoriteListItems.add(item);
        clearItems(favoriteListItems);
    }
    
    /**
     * 清除项
     * 
     * @param removedList 需要清除的对象
     */
    private void clearItems(ArrayList<FavoriteListItem> removedList) {
    }
    
    /**
     * 找到收藏夹里面所有类型值为3的收藏项
     * 
     * @param currentList 需要处理数据
     * @return 收藏夹里面所有类型值为3的收藏项
     */
    private Set<FavoriteListItem> collectTypeThree(ArrayList<FavoriteListItem> currentList) {
        // Empty input returns null rather than an empty set, so callers must check for null.
        HashSet<FavoriteListItem> typeThreeSet = null;

        if (DataTypeUtils.isEmpty(currentList)) {
            return typeThreeSet;
        }

        // 收集类型值为3的数据
        typeThreeSet = new HashSet<FavoriteListItem>();
        // Items that are equal by equals and hashCode collapse to one entry in the set.
        for (FavoriteListItem item : currentList) {
            if (item.getType() == 3) {
                typeThreeSet.add(item);
            }
        }
        return typeThreeSet;
    }

    /**
     * 找到收藏夹里面id在ids中的收藏项
     * 
     * @param currentList 当前的收藏数据
     * @param ids 需要查找的ID
     * @return 找到收藏夹里面id在ids中的收藏项
     */
    private Set<FavoriteListItem> selectItemsById(ArrayList<FavoriteListItem> currentList,
            ArrayList<Integer> ids) {
        Set<FavoriteListItem> itemsIntersection = null;
        // Null is returned when either list is empty.
        if (DataTypeUtils.isEmpty(currentList) || DataTypeUtils.isEmpty(ids)) {
            return itemsIntersection;
        }
        ArrayList<FavoriteListItem> itemsIntersectionList = new ArrayList<FavoriteListItem>();
        Iterator<FavoriteListItem> favoriteListIterator = currentList.listIterator();
        FavoriteListItem currentItem = null;
        Integer currentItemId = -1;

        while (favoriteListIterator.hasNext()) {
            currentItem = (FavoriteListItem) favoriteListIterator.next();
            if (currentItem != null) {
                currentItemId = currentItem.getId();
            } else {
                continue;
            }
            // Each item is compared with every id, so the cost grows with the product of the two
            // list sizes; an id listed twice adds the item to the list twice before the set is
            // built.
            for (Integer integerId : ids) {
                // 找到id在ids中的收藏项
                if (currentItemId != null && currentItemId.intValue() == integerId
                        ) {
                    itemsIntersectionList.add(currentItem);
                }
            }
        }
        itemsIntersection = GenericUtils.getHashSet(itemsIntersectionList);
        return itemsIntersection;
    }

    /**
     * 构建需要同步的收藏列表数据
     * 
     * @param itemsToSyn 需要同步的收藏列表数据
     * @return 构建好的数据
     */
    private String buildItemsText(Set<FavoriteListItem> itemsToSyn) {
        // A null set gives an empty string; an empty set also gives an empty string because the
        // loop appends nothing.
        if (itemsToSyn == null) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        // 字段以逗号分隔，记录以"\n\r"分隔
        String lineSeparator = "\n\r";

        // Records follow the set's iteration order, and every record, including the last, ends
        // with the separator; one item (3, "A", 0, 12) yields "3,A,0,12\n\r".
        for (FavoriteListItem item : itemsToSyn) {
            sb.append(item.getId()).append(",");
            sb.append(item.getName()).append(",");
            sb.append(item.getType()).append(",");
            sb.append(item.getLastUpdateTime());
            sb.append(lineSeparator);
        }

        return sb.toString();
    }
    
}
