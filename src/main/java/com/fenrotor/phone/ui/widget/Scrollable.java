package com.fenrotor.phone.ui.widget;

import android.view.ViewGroup;

/**
 * 可滚动接口
 */
public interface Scrollable {
    /**
     * 视图滚动至指定位置
     *
     * @param scrollPos 滚动的位置(y轴)
     */
    void scrollToY(int scrollPos);

    /**
     * 设置可滚动区域的回调函数
     *
     * @param callbacks 可滚动区域的回调函数
     */
    void setScrollViewCallbacks(ScrollCallbacks callbacks);

    /**
     * 获取当前y轴滚动位置
     *
     * @return 当前y轴滚动位置
     */
    int getCurrentScrollY();

    /**
     * 设置监听触摸区域
     *
     * @param viewGroup 触摸区域
     */
    void setTouchInterceptionViewGroup(ViewGroup viewGroup);
}
