package com.fenrotor.phone.manager.downLoad;

/**
 * 主体程序下载相关操作监听接口
 */
public interface DownloadServiceMsgListener {

    /**
     * 任务队列状态变化(增、删、暂停、添加队列等)
     */
    void onDownloadStateChanged();
}
