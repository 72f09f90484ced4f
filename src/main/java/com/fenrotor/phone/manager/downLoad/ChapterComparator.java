/*
 * Orders chapter download tasks by the state the shared DownLoadTaskPool records for each task id,
 * and breaks ties within one state by comparing task ids. With no pool, every pair compares as
 * equal.
 */
package com.fenrotor.phone.manager.downLoad;

import com.fenrotor.phone.db.entity.DownLoadTask;

import java.util.Comparator;

public class ChapterComparator implements Comparator<DownLoadTask> {

    private DownLoadTaskPool downLoadTaskPool = null;

    public ChapterComparator(DownLoadTaskPool downLoadTaskPool) {
        this.downLoadTaskPool = downLoadTaskPool;
    }

    @Override
    public int compare(DownLoadTask t1, DownLoadTask t2) {
        int result = 0;
        if (downLoadTaskPool == null) {
            result = 0;
        } else {
            int type1 = getPriority(t1);
            int type2 = getPriority(t2);
            if (type1 != type2) {
                if (type1 > type2) {
                    result = -1;
                } else {
                    result = 1;
                }
            } else {
                result = compareIndexOlder(t1, t2);
            }
        }
        return result;
    }

    private int getPriority(DownLoadTask task) {

        if (task == null) {
            // A null task ranks below every real task, because a real task's priority is at least
            // 1.
            return -1;
        }
        int priority = 0;

        if (downLoadTaskPool.isLoadingChapter(task.getId())) {
            priority = 4;
        } else if (downLoadTaskPool.isWaitChapter(task.getId())) {
            priority = 3;
        } else if (downLoadTaskPool.isStopChapter(task.getId())) {
            priority = 2;
        } else {
            priority = 1;
        }
        return priority;
    }

    public boolean isStateCommen(DownLoadTask t1, DownLoadTask t2) {
        return downLoadTaskPool.getChapterType(t1.getId()) == downLoadTaskPool
                .getChapterType(t2.getId());
    }

    /**
     * Orders tasks by ascending id; when either task is null the result is 0.
     */
    public int compareIndexOlder(DownLoadTask t1, DownLoadTask t2) {
        int result = 0;
        if (t1 != null && t2 != null) {
            if (t1.getId() > t2.getId()) {
                result = 1;
            } else {
                result = -1;
            }
        }
        return result;
    }
}
