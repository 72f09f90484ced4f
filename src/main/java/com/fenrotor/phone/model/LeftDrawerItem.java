/*
 * A drawer list entry with public fields (title, icon resource id, header flag, checked state and
 * selected color) and no accessors.
 */
package com.fenrotor.phone.model;

public class LeftDrawerItem {
    public String title;
    public int icon;
    public int colorSelected = 0;
    public boolean checked = false;
    public boolean isHeader;

    /**
     * Both constructors assign only title, icon and isHeader; checked starts false and
     * colorSelected starts at 0.
     */
    public LeftDrawerItem(String title, int icon, boolean isHeader, int color) {
        this.title = title;
        this.icon = icon;
        this.isHeader = isHeader;

    }

    public LeftDrawerItem(String title, int icon, boolean isHeader) {
        this.title = title;
        this.icon = icon;
        this.isHeader = isHeader;
    }

}
