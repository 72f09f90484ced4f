/*
 * Integer codes for user actions on download entries, grouped for comic-level tasks, single
 * chapter download tasks, APK tasks and a comic detail action. DownloadTaskBinder implements this
 * interface and stores one of these codes as a row's view tag so its click listener can pass it
 * on.
 */
package com.fenrotor.phone.manager.downLoad;

public interface DownloadControlAction {
    public static final int ACTION_COMIC_TASK_PAUSE = 0x0;
    public static final int ACTION_COMIC_TASK_PAUSE_ALL = 0x1;
    public static final int ACTION_COMIC_TASK_CONTINUE = 0x2;
    public static final int ACTION_COMIC_TASK_CONTINUE_ALL = 0x3;
    public static final int ACTION_COMIC_TASK_DELETE = 0x4;
    public static final int ACTION_COMIC_TASK_DELETE_ALL = 0x5;

    public static final int ACTION_DOWNLOADTASK_PAUSE = 0x6;
    public static final int ACTION_DOWNLOADTASK_PAUSE_ALL = 0x7;
    public static final int ACTION_DOWNLOADTASK_CONTINUE = 0x8;
    public static final int ACTION_DOWNLOADTASK_CONTINUE_ALL = 0x9;
    public static final int ACTION_DOWNLOADTASK_DELETE = 0xa;

    /**
     * Values are unique but not in declaration order: BEGIN is 0xd while PAUSE and RETRY take 0xb
     * and 0xc.
     */
    public static final int ACTION_APK_TASK_BEGIN = 0xd;
    public static final int ACTION_APK_TASK_PAUSE = 0xb;
    public static final int ACTION_APK_TASK_RETRY = 0xc;
    public static final int ACTION_APK_TASK_INSTALL = 0xe;
    public static final int ACTION_APK_TASK_UNINSTALL = 0xf;
    public static final int ACTION_APK_TASK_DELETE = 0x10;
    public static final int ACTION_APK_TASK_OPEN = 0x11;

    public static final int ACTION_COMIC_TASK_DETAIL = 0x12;
}
