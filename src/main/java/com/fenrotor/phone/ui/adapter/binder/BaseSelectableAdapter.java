/*
 * Keeps a selection code for each item in a list that can switch between display, select and inert
 * modes. selectRecords maps each item to a SELECT_CODE value and is the state that subclass bind
 * code and the checkbox listeners read and write. selectAll and unSelectAll act only in
 * MODE_SELECT and only flip entries already in the map. Entering select mode through switchMode
 * reloads that map from the caller's records, while leaving it keeps the map as it is.
 */
package com.fenrotor.phone.ui.adapter.binder;

import com.fenrotor.core.util.DataTypeUtils;

import java.util.HashMap;
import java.util.Iterator;

public abstract class BaseSelectableAdapter<T> implements ItemBinder {

    /**
     * Records the last bulk action: SELECT_STATE_NONE until selectAll or unSelectAll runs.
     */
    protected int selectMode = SELECT_STATE_NONE;

    protected int displayMode = MODE_DISPLAY;

    /**
     * Values must be non-null, since the loops below unbox them into int.
     */
    protected HashMap<T, Integer> selectRecords = new HashMap<T, Integer>();

    public static final int SELECT_STATE_NONE = -1;

    /** 全选 */
    public static final int SELECT_STATE_SELECTALL = 0;

    /** 取消全选 */
    public static final int SELECT_STATE_UNSELECTALL = 1;

    public static final int SELECT_CODE_NOT_ENABLE = 3;

    /** 已选中状态 */
    public static final int SELECT_CODE_CHECKED = 2;

    /** 未选中状态 */
    public static final int SELECT_CODE_NOCHECKED = 1;

    public static final int SELECT_CODE_NONE = -1;

    protected HashMap<T, Integer> initSelectRecords;

    /** 选择模式 */
    public static final int MODE_SELECT = 0;

    /** 正常显示模式 */
    public static final int MODE_DISPLAY = 1;

    /** 不可操作模式 */
    public static final int MODE_NONE = 2;

    /**
     * 不需要调用initSelectArray方法
     * @param displayMode 列表默认显示模式
     */
    public BaseSelectableAdapter(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * 切换显示模式，进入选择模式时用传入的记录重新初始化选择状态
     *
     * @param mode 需要变换的mode
     * @param initSelectRecord 初始选择记录
     * @return 模式是否改变
     */
    public boolean switchMode(int mode, HashMap<T, Integer> initSelectRecord) {
        // Asking for the current mode returns false and does not reload the records.
        if (this.displayMode == mode) {
            return false;
        }
        this.displayMode = mode;
        if (mode == MODE_SELECT) {
            // Only entering MODE_SELECT rebuilds the records; other modes keep the last
            // selections.
            selectRecords.clear();
            initSelectArray(initSelectRecord);
        }
        return true;
    }

    /**
     * 返回所有选择的记录
     */
    public HashMap<T, Integer> getSelectRecords() {
        // Returns the live map, not a copy.
        return selectRecords;
    }

    public void selectAll() {
        if (displayMode != MODE_SELECT || DataTypeUtils.isEmpty(selectRecords)) {
            return;
        }

        Iterator<T> iter = selectRecords.keySet().iterator();
        while (iter.hasNext()) {

            T key = iter.next();
            int state = selectRecords.get(key);

            // Only NOCHECKED flips, so SELECT_CODE_NOT_ENABLE entries stay disabled and items
            // absent from the map stay absent.
            if (state == SELECT_CODE_NOCHECKED) {
                selectRecords.put(key, SELECT_CODE_CHECKED);
            }

        }

        selectMode = SELECT_STATE_SELECTALL;
    }

    public void unSelectAll() {

        if (displayMode != MODE_SELECT || DataTypeUtils.isEmpty(selectRecords)) {
            return;
        }

        Iterator<T> iter = selectRecords.keySet().iterator();
        while (iter.hasNext()) {
            T key = iter.next();
            int state = selectRecords.get(key);

            if (state == SELECT_CODE_CHECKED) {
                selectRecords.put(key, SELECT_CODE_NOCHECKED);
            }
        }

        selectMode = SELECT_STATE_UNSELECTALL;
    }

    public int getSelectMode() {
        return selectMode;
    }

    public boolean isEditableMode() {
        return displayMode == MODE_SELECT;
    }

    public void initSelectArray(HashMap<T, Integer> initSelectRecord) {

        // Clearing first stops old keys from surviving; a null or empty argument leaves the map
        // empty.
        if (!DataTypeUtils.isEmpty(selectRecords)) {
            selectRecords.clear();
        }
        if (!DataTypeUtils.isEmpty(initSelectRecord)) {
            Iterator<T> iter = initSelectRecord.keySet().iterator();
            while (iter.hasNext()) {
                T key = iter.next();
                int state = initSelectRecord.get(key);
                selectRecords.put(key, state);
            }
        }
    }

}
