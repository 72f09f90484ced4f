package com.fenrotor.phone.manager.downLoad;

import com.fenrotor.phone.db.entity.DownLoadTask;

public interface DownLoadTaskItemClickListener {
    /**
     * 列表点击事件供给调用者使用
     * 
     * @param task
     *            - 章节任务
     * @param clickType
     *            - 点击方式
     */
    public void onDownLoadTaskItemControlClicked(DownLoadTask task, int clickType);
}
