/*
 * Callback that receives the newly selected page position.
 */
package com.fenrotor.phone.ui.widget.read;

public interface PageSelectListener
{
    public void onPageSelected(int newPosition);
}
