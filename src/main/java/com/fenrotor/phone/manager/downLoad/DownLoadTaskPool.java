/*
 * Tracks every chapter download task by state, in memory. Four per-state buckets keyed by task id
 * hold the tasks, and a second index maps each task id to its state, so a task can be found
 * without scanning. changeTaskState moves a task by removing it from its current bucket and index
 * entry, then re-adding it under the new state. Download service callbacks such as onStartLoad,
 * onPause, onCompelete and onPauseAll drive these moves, and the DownloadManager handler methods
 * expose bucket contents and counts. The buckets and the index must always change together.
 */
package com.fenrotor.phone.manager.downLoad;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.fenrotor.core.download.ComicLoadService;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.db.entity.DownLoadTask;

import java.util.HashSet;

class DownLoadTaskPool implements ComicLoadService.ComicLoadListener, DownloadManager.DonwloadTaskHandler {
    /**
     * getInstance creates this lazily without locking; the constructor is also public, so separate
     * pools can exist.
     */
    private static DownLoadTaskPool downLoadTaskPool = null;
    /**
     * These state codes serve as bucket keys and as the values stored in the index. Code 0 stays
     * unused because SparseIntArray returns 0 for a missing id, and getChapterType maps that 0 to
     * -1.
     */
    private static final int TYPE_LOADING = 1;
    private static final int TYPE_WAITING = 2;
    private static final int TYPE_STOP = 3;
    private static final int TYPE_COMPLETE = 4;
    public static final int[] ALL_TYPES = DownloadManager.ALL_TYPES;
    private static final String TAG = "DownLoadTaskPool";
    private static final boolean DEBUG = false;

    public DownLoadTaskPool() {
        init();
    }

    /**
     * The buckets are appended in ascending key order, which is the order SparseArray.append
     * handles without a binary-search insert.
     */
    private void init() {
        sparseArray = new SparseArray<SparseArray<DownLoadTask>>();
        SparseArray<DownLoadTask> loadings = new SparseArray<DownLoadTask>();
        SparseArray<DownLoadTask> waitings = new SparseArray<DownLoadTask>();
        SparseArray<DownLoadTask> stops = new SparseArray<DownLoadTask>();
        SparseArray<DownLoadTask> completes = new SparseArray<DownLoadTask>();
        sparseArray.append(TYPE_LOADING, loadings);
        sparseArray.append(TYPE_WAITING, waitings);
        sparseArray.append(TYPE_STOP, stops);
        sparseArray.append(TYPE_COMPLETE, completes);
        idTypeIndexs = new SparseIntArray();
    }

    public static DownLoadTaskPool getInstance() {
        if (downLoadTaskPool == null) {
            downLoadTaskPool = new DownLoadTaskPool();
        }
        return downLoadTaskPool;
    }

    /**
     * @param taskId
     *            当前开始加载的任务
     * @return true 为可进行加载 falst为不可进行加载
     */
    public boolean onStartLoad(int taskId) {
        boolean result = true;
        DownLoadTask task = getTaskByChapterId(taskId);
        if (task != null) {
            changeTaskState(task, TYPE_LOADING);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 移动导等待队列
     * 
     * @param taskId
     */
    public void onTaskWait(int taskId) {
        DownLoadTask task = getTaskByChapterId(taskId);
        if (task != null) {
            changeTaskState(task, TYPE_WAITING);
        }
    }

    /**
     * Looks up the current state first, and does nothing for an id the index does not know.
     */
    public void deleteTask(int taskId) {
        int currentState = getChapterType(taskId);
        DownLoadTask task = getTaskByChapterId(taskId);
        if (currentState != -1 && task != null) {
            removeTaskFromArray(currentState, task);
        }
    }

    /**
     * 删除漫画信息
     * 
     * @param comicId
     * @param types
     * @return
     */
    public HashSet<DownLoadTask> deleteAllTaskForComic(int comicId, int[] types) {
        // Tasks of the comic are collected first and deleted afterwards, because deleting while
        // walking by index would shift later entries. The returned set merges the removed tasks
        // across all types. types must hold only the four state codes.
        int curtype = 0;
        HashSet<DownLoadTask> tempSet = new HashSet<DownLoadTask>();
        for (int index = 0; index < types.length; index++) {
            curtype = types[index];
            SparseArray<DownLoadTask> myType = getTypedTasks(curtype);
            HashSet<DownLoadTask> temp = new HashSet<DownLoadTask>();
            int size = myType.size();
            DownLoadTask tempTask = null;
            for (int idx = 0; idx < size; idx++) {
                tempTask = myType.valueAt(idx);
                if (tempTask.getComicId() == comicId) {
                    temp.add(tempTask);
                    tempSet.add(tempTask);
                }
            }
            // Like removeTaskFromArray, this also clears the removed tasks' entries in the
            // id-to-state index.
            for (DownLoadTask chapter : temp) {
                myType.delete(chapter.getId());
                idTypeIndexs.delete(chapter.getId());
            }
        }
        return tempSet;
    }

    /**
     * A comicId of -1 counts every task in the listed types. For example, 2 loading and 3 waiting
     * tasks with types {LOADING, WAITING} give 5.
     */
    public int countAllTaskForComic(int comicId, int[] types) {
        int curType = 0;
        int count = 0;
        for (int index = 0; index < types.length; index++) {
            curType = types[index];
            SparseArray<DownLoadTask> myType = getTypedTasks(curType);
            int size = myType.size();
            DownLoadTask tempTask = null;
            for (int idx = 0; idx < size; idx++) {
                tempTask = myType.valueAt(idx);
                if (comicId == -1) {
                    count++;
                } else {
                    if (tempTask.getComicId() == comicId) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    @Override
    public SparseArray<DownLoadTask> getTypedTasks(int type) {
        // Returns the live bucket rather than a copy, or null for an unknown type.
        return checkTypeAvailable(type) ? sparseArray.get(type) : null;
    }

    /**
     * Unlike changeTaskState, this does not remove the id from any other bucket; the index then
     * records only the new state.
     */
    public void addTask(DownLoadTask task, int State) {
        if (task != null) {
            addTaskToArray(State, task);
        }
    }

    /**
     * Moves only tasks already in the pool; an unknown task or state leaves everything unchanged.
     * Removing before adding means the index ends up holding the new state.
     */
    public void changeTaskState(DownLoadTask task, int newState) {
        if (task != null) {
            if (checkTypeAvailable(newState)) {
                Integer currentState = getChapterType(task.getId());
                if (currentState != -1) {
                    removeTaskFromArray(currentState, task);
                    addTaskToArray(newState, task);
                }
            }
        }
    }

    public void addTasks(HashSet<DownLoadTask> tasks, int State) {
        final boolean isPermit = tasks != null && tasks.size() > 0;
        if (isPermit) {
            for (DownLoadTask task : tasks) {
                if (task != null) {
                    addTaskToArray(State, task);
                }
            }
        }
    }

    /**
     * Sets the task status even when the add fails (an unknown type).
     */
    private boolean addTaskToArray(int type, DownLoadTask addTask) {
        addTask.setStatus(type);
        boolean result = false;
        if (!DataTypeUtils.isEmpty(sparseArray)
                && !DataTypeUtils.isEmpty(idTypeIndexs)) {
            if (checkTypeAvailable(type)) {
                SparseArray<DownLoadTask> myType = sparseArray.get(type);
                if (myType != null) {
                    myType.put(addTask.getId(), addTask);
                    idTypeIndexs.put(addTask.getId(), type);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * type must be the task's current state; otherwise the index entry is deleted while the task
     * stays in its real bucket.
     */
    private void removeTaskFromArray(int type, DownLoadTask dltask) {
        if (!DataTypeUtils.isEmpty(sparseArray)
                && !DataTypeUtils.isEmpty(idTypeIndexs)) {
            SparseArray<DownLoadTask> myType = sparseArray.get(type);
            if (myType != null) {
                myType.remove(dltask.getId());
                idTypeIndexs.delete(dltask.getId());
            }
        }

    }

    @Override
    public int getTypedItemsCount(int type) {
        int result = -1;
        if (checkTypeAvailable(type)) {
            result = 0;
            SparseArray<DownLoadTask> myType = getTypedTasks(type);
            if (myType != null) {
                result = myType.size();
            }
        }
        return result;
    }

    /**
     * Outer map from state code to that state's bucket; destroy sets it to null.
     */
    private SparseArray<SparseArray<DownLoadTask>> sparseArray = null;

    /**
     * Index from task id to state code; a missing id reads as 0.
     */
    private SparseIntArray idTypeIndexs;

    /**
     * Uses two lookups: the index gives the state, then that bucket gives the task. An id missing
     * from the index returns null without any bucket scan.
     */
    public DownLoadTask getTaskByChapterId(int chapterId) {
        SparseArray<DownLoadTask> myType = null;
        if (!DataTypeUtils.isEmpty(sparseArray)) {
            int type = getChapterType(chapterId);
            if (checkTypeAvailable(type)) {
                myType = sparseArray.get(type);
            }
        }
        return !DataTypeUtils.isEmpty(myType) ? myType.get(chapterId) : null;
    }

    /**
     * SparseIntArray.get is boxed here, so it never yields null, and its default of 0 for a
     * missing id becomes -1. If DataTypeUtils reports the index as empty, result stays null and
     * also becomes -1.
     */
    public int getChapterType(int chapterId) {
        Integer result = null;
        if (!DataTypeUtils.isEmpty(idTypeIndexs)) {
            result = idTypeIndexs.get(chapterId);
        }
        if (result == null || result == 0) {
            result = -1;
        }
        return result;
    }

    /**
     * 在加载中做一次信息更新
     * 
     * @param task
     */
    public void onLoading(DownLoadTask task) {
        // Copies progress fields onto the pool's own task object, so readers of the pool see the
        // latest completed images and load state.
        if (task != null) {
            DownLoadTask myTask = getTaskByChapterId(task.getId());
            if (myTask != null) {
                myTask.setImageCompleteIds(task.getImageCompleteIds());
                myTask.setLoadState(task.getLoadState());
            }
        }
    }

    /**
     * For example, a loading task with 3 of 12 images complete gives 0.25f, a complete task gives
     * 1f and an unknown id gives 0f. The float cast before dividing avoids an integer result of 0.
     */
    public Float getLoadPercent(int taskId) {
        int type = getChapterType(taskId);
        if (checkTypeAvailable(type)) {
            switch (type) {
                case -1: // 没找到
                    return 0f;
                case TYPE_COMPLETE:
                    return 1f;
                default:
                    DownLoadTask task = getTaskByChapterId(taskId);
                    if (task != null) {
                        return (float) task.toImageComVector().size() / task.getTotalImage();
                    }
            }
        }
        return 0f;
    }

    public boolean isLoadComChapter(int taskId) {
        return getChapterType(taskId) == TYPE_COMPLETE;
    }

    public boolean isLoadingChapter(int taskId) {
        return getChapterType(taskId) == TYPE_LOADING;
    }

    public boolean isWaitChapter(int taskId) {
        return getChapterType(taskId) == TYPE_WAITING;
    }

    public boolean isStopChapter(int taskId) {
        return getChapterType(taskId) == TYPE_STOP;
    }

    /**
     * True for any unfinished state: loading, waiting or stopped.
     */
    public boolean isLoadUnComChapter(int taskId) {
        int type = getChapterType(taskId);
        return type == TYPE_LOADING || type == TYPE_WAITING
                || type == TYPE_STOP;
    }

    private boolean checkTypeAvailable(int type) {
        return type == TYPE_LOADING || type == TYPE_WAITING
                || type == TYPE_STOP || type == TYPE_COMPLETE;
    }

    /**
     * Empties every bucket, then sets the outer map itself to null, whereas clear keeps the four
     * buckets.
     */
    public void destroy() {
        if (sparseArray != null && sparseArray.size() > 0) {
            int size = sparseArray.size();
            for (int idx = 0; idx < size; idx++) {
                SparseArray<DownLoadTask> temp = sparseArray.valueAt(idx);
                if (!DataTypeUtils.isEmpty(temp)) {
                    temp.clear();
                }
            }
            sparseArray.clear();
        }
        sparseArray = null;
    }

    /**
     * 触发清空操作将会清空所有内容
     */
    public void clear() {
        // Keeps the four now-empty buckets, so the pool stays usable. The index is cleared only
        // when the outer map exists and is non-empty.
        if (sparseArray != null && sparseArray.size() > 0) {
            int size = sparseArray.size();
            for (int idx = 0; idx < size; idx++) {
                SparseArray<DownLoadTask> temp = sparseArray.valueAt(idx);
                if (!DataTypeUtils.isEmpty(temp)) {
                    temp.clear();
                }
            }
            idTypeIndexs.clear();
        }
    }

    /**
     * Moves a known chapter to the stopped state; an unknown id is ignored.
     */
    public void onPause(int chapterId) {
        DownLoadTask task = getTaskByChapterId(chapterId);
        if (task != null) {
            changeTaskState(task, TYPE_STOP);
        }
    }

    @Override
    public void onStart(DownLoadTask task) {
        // Makes the same progress copy as onLoading, but here task must not be null.
        DownLoadTask myTask = getTaskByChapterId(task.getId());
        if (myTask != null) {
            myTask.setImageCompleteIds(task.getImageCompleteIds());
            myTask.setLoadState(task.getLoadState());
        }
    }

    @Override
    public void onProcess(DownLoadTask task) {
    }

    @Override
    public void onPause(DownLoadTask task) {
    }

    @Override
    public void onCompelete(DownLoadTask task) {
        // Moves the chapter to complete only when the pool knows it.
        if (task != null) {
            DownLoadTask myTask = getTaskByChapterId(task.getId());
            if (myTask != null) {
                changeTaskState(myTask, TYPE_COMPLETE);
            }
        }
    }

    @Override
    public void onStartAll() {
    }

    /**
     * Each changeTaskState call removes an entry from the bucket, so each bucket is walked from
     * its end.
     */
    @Override
    public void onPauseAll() {
        SparseArray<DownLoadTask> loadings = getTypedTasks(TYPE_LOADING);
        SparseArray<DownLoadTask> waitings = getTypedTasks(TYPE_WAITING);
        DownLoadTask task = null;
        int loadSize = -1;
        if (!DataTypeUtils.isEmpty(loadings)) {
            loadSize = loadings.size();
            for (int index = loadSize - 1; index >= 0; index--) {
                task = loadings.valueAt(index);
                // Null slots are removed directly, since changeTaskState needs a task. With
                // loading ids 5 and 9, id 9 (index 1) moves to stopped first, then id 5 (index 0),
                // and neither removal shifts the index still to be visited.
                if (task == null) {
                    loadings.remove(loadings.keyAt(index));
                } else {
                    // pause next
                    changeTaskState(task, TYPE_STOP);
                }
            }
        }
        if (!DataTypeUtils.isEmpty(waitings)) {
            loadSize = waitings.size();
            for (int index = loadSize - 1; index >= 0; index--) {
                task = waitings.valueAt(index);
                if (task == null) {
                    waitings.remove(waitings.keyAt(index));
                } else {
                    // pause next
                    changeTaskState(task, TYPE_STOP);
                }
            }
        }
    }

    @Override
    public void onLoadStateChanged(int ConnState) {
    }

    @Override
    public void onDownloadChapterError(DownLoadTask task, String message) {

    }

    @Override
    public void onBeanLoadSuccess(DownLoadTask task) {
    }
}
