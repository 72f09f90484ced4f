/*
 * Callbacks for each scroll step and for changes of the reading position.
 */
package com.fenrotor.phone.ui.widget.read;

public interface PageScrollListener
{
    /**
     * 每次滚动时被调用
     */
    public void onPageScrolled(int position);
    
    /**
     * 阅读位置发生改变时被调用
     * @param newIndex
     */
    public void onPageChanged(int newIndex);
}
