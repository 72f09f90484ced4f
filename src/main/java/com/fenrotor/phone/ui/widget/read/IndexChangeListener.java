/*
 * Callback reporting the new index of the image being viewed.
 */
package com.fenrotor.phone.ui.widget.read;

/**
 * 记录当前浏览的图片index改变
 */
public interface IndexChangeListener
{
    public void onIndexChanged(int newIndex);
}
