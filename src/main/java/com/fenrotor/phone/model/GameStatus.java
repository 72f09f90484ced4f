package com.fenrotor.phone.model;

/**游戏状态类型*/
public enum GameStatus {
    /**
     * Ordinal order follows the download life cycle; reordering changes ordinal values.
     */
    unKnown/**未知*/,
    needToDown/**没有下载,需要点击下载*/,
    isDownloading/**正在下载*/,
    hasDownloaded/**已经下载，但是没有安装*/,
    installed/**已经安装*/
}
