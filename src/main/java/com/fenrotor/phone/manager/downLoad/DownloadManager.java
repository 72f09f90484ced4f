/*
 * Tracks download work at two levels: an ordered loading queue whose head is the chapter being
 * downloaded and whose other entries are waiting, and a list of per-comic summaries that queue
 * changes are mirrored into through the DownLoadComicInfo make* calls. A separate DownLoadTaskPool
 * singleton holds each task's display state (loading, waiting, stopped or complete), and most
 * state queries here just delegate to it. UserPreferences.downloadQueueSize is adjusted alongside
 * the queue when tasks are added, removed or cleared. setComicInfos must run before any method
 * that checks initialisation, or those calls throw.
 */
package com.fenrotor.phone.manager.downLoad;

import android.content.Context;
import android.util.SparseArray;

import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.db.entity.DownLoadComicInfo;
import com.fenrotor.phone.db.entity.DownLoadTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadManager {
    private static final boolean DEBUG = false;

    private static final boolean CHECK_ERR = true;

    private static String TAG = DownloadManager.class.getSimpleName();


    /**
     * Display categories used as keys into the pool's typed task lists; addTheStatePool picks one
     * of them for each task.
     */
    public static final int TYPE_LOADING = 1;

    public static final int TYPE_WAITING = 2;

    public static final int TYPE_STOP = 3;

    public static final int TYPE_COMPLETE = 4;

    /**
     * Per-category count and task-map lookup, where the type is one of the TYPE_ constants above.
     */
    public interface DonwloadTaskHandler {
        int getTypedItemsCount(int type);

        SparseArray<DownLoadTask> getTypedTasks(int type);
    }

    private DownLoadTaskPool downLoadTaskPool;

    public void onLoading(DownLoadTask task) {
        downLoadTaskPool.onLoading(task);
    }

    public Float getLoadPercent(int chapterId) {
        return downLoadTaskPool.getLoadPercent(chapterId);
    }

    /**
     * Files the task as loading only when the pool's onStartLoad accepts its id; the method
     * returns false on every path.
     */
    public boolean onStartLoad(DownLoadTask task) {
        if (downLoadTaskPool.onStartLoad(task.getId())) {
            downLoadTaskPool.addTask(task, TYPE_LOADING);
        }
        return false;
    }

    public void onLoadCom(DownLoadTask task) {
        downLoadTaskPool.onCompelete(task);
    }

    /**
     * A task that is already queued is only re-marked as waiting in the pool, or added there as
     * waiting if the pool has no entry for its id. A new task is set to waiting, queued, and then
     * handed to the pool's onStart.
     */
    public void startLoadTask(DownLoadTask task) {
        if (isWaitLoading(task)) {
            if (downLoadTaskPool.getTaskByChapterId(task.getId()) == null) {
                downLoadTaskPool.addTask(task, TYPE_WAITING);
            } else {
                downLoadTaskPool.onTaskWait(task.getId());
            }
        } else {
            task.setStatus(TYPE_WAITING);
            addNewLoadTask(task);
            downLoadTaskPool.onStart(task);
        }
    }

    /**
     * Lists the four display categories in the order loading, waiting, stopped, complete.
     */
    public static final int[] ALL_TYPES = {TYPE_LOADING, TYPE_WAITING, TYPE_STOP, TYPE_COMPLETE};


    /**
     * Load-state codes kept in stateCode; START + 1 and START + 2 give 2002 for error and 2003 for
     * complete.
     */
    public static final int MESSAGE_DOWNLOAD_LOAD_NONE = 2000;
    public static final int MESSAGE_DOWNLOAD_LOAD_START = 2001;
    public static final int MESSAGE_DOWNLOAD_LOAD_ERROR = MESSAGE_DOWNLOAD_LOAD_START + 1;
    public static final int MESSAGE_DOWNLOAD_LOAD_COMPLETE = MESSAGE_DOWNLOAD_LOAD_START + 2;

    private static DownloadManager instance = null;

    /**
     * Null until setComicInfos runs; null is what isInitedData and isCallBeforeInit treat as not
     * initialised.
     */
    private CopyOnWriteArrayList<DownLoadComicInfo> comicInfos;

    private int stateCode = MESSAGE_DOWNLOAD_LOAD_NONE;

    /**
     * Index 0 is the task treated as currently downloading by getLoadingTask and isLoadingTask;
     * later entries are waiting. A copy-on-write list lets the for-each loops here iterate while
     * the queue is being changed.
     */
    private CopyOnWriteArrayList<DownLoadTask> loadingQueue = new CopyOnWriteArrayList<DownLoadTask>();

    private DownloadManager(Context context) {
        downLoadTaskPool = DownLoadTaskPool.getInstance();
    }

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public boolean isInitedData() {
        return comicInfos != null;
    }

    public List<DownLoadComicInfo> getComicInfos() {
        if (comicInfos == null) {
            throw new RuntimeException("CALL BEFORE INIT");
        }
        return comicInfos;
    }

    public List<DownLoadTask> getWaitingTasks() {
        return loadingQueue;
    }

    /**
     * Only the queue head counts as downloading, so the result is either 0 or 1.
     */
    public int getDownloadingTaskCount() {
        return getLoadingTask() == null ? 0 : 1;
    }

    /**
     * Throws when comicInfos is null and otherwise returns false, so the early returns it guards
     * in callers are never taken. A call made before setComicInfos ends in the exception.
     */
    private boolean isCallBeforeInit() {
        if (comicInfos == null) {
            throw new RuntimeException("CALL BEFORE INIT");
        }
        return comicInfos == null;
    }

    /**
     * Reuses the existing list when there is one, so references already handed out by
     * getComicInfos see the new contents. Empty input still leaves a non-null, empty list, which
     * marks the data as initialised.
     */
    void setComicInfos(List<DownLoadComicInfo> comicInfos) {
        if (this.comicInfos == null) {
            this.comicInfos = new CopyOnWriteArrayList<DownLoadComicInfo>();
        } else {
            this.comicInfos.clear();
        }

        if (!DataTypeUtils.isEmpty(comicInfos)) {
            this.comicInfos.addAll(comicInfos);
        }
    }

    /**
     * Stores the code as given, without checking it against the MESSAGE_ constants.
     */
    public void setCurrentLoadState(int stateCode) {
        this.stateCode = stateCode;
    }

    public int getCurrentLoadState() {
        return stateCode;
    }

    /**
     * Entries that contains already finds are ignored; a new entry is appended and the whole list
     * is re-sorted with DownLoadComicInfoComprator.
     */
    public void addNewComicInfo(DownLoadComicInfo comicInfo) {
        if (this.isCallBeforeInit()) {
            return;
        }
        if (!comicInfos.contains(comicInfo)) {
            comicInfos.add(comicInfo);
            sortList();
        }
    }

    private void sortList() {
        if (this.isCallBeforeInit()) {
            return;
        }

        if (DataTypeUtils.isEmpty(comicInfos)) {
            return;
        }

        // Sorts a copy, then writes the sorted order back into comicInfos.
        List<DownLoadComicInfo> sorted = new ArrayList<DownLoadComicInfo>(comicInfos);
        Collections.sort(sorted, new DownLoadComicInfoComprator());
        comicInfos.clear();
        comicInfos.addAll(sorted);
    }

    public void removeComicInfo(DownLoadComicInfo comicInfo) {
        if (this.isCallBeforeInit()) {
            return;
        }
        this.comicInfos.remove(comicInfo);
    }

    /**
     * Removes the comic's matching tasks from the pool and applies each removed task to the first
     * comic info with that id. Neither loadingQueue nor downloadQueueSize is changed here.
     */
    public void removeComicInfo(int comicId, int chapterIds[]) {
        if (this.isCallBeforeInit()) {
            return;
        }


        HashSet<DownLoadTask> tasks = downLoadTaskPool.deleteAllTaskForComic(comicId, chapterIds);
        for (DownLoadComicInfo info : comicInfos) {
            if (info.getId() == comicId) {
                for (DownLoadTask task : tasks) {
                    info.makeDeleteTask(task);
                }
                break;
            }
        }

    }

    /**
     * Skips a task whose chapter id is already queued, so this path does not queue an id twice.
     * Otherwise it appends the task, counts it in downloadQueueSize and records it on its comic
     * info if one exists.
     */
    public void addNewLoadTask(DownLoadTask newTask) {
        if (isWaitLoading(newTask)) {
            return;
        }

        loadingQueue.add(newTask);
        UserPreferences.downloadQueueSize++;

        DownLoadComicInfo comicInfo = getComicInfoById(newTask.getComicId());
        if (comicInfo != null) {
            comicInfo.makeAddTask(newTask);
        }
    }

    /**
     * After the loop every task is in the queue, so addTheStatePool files the one at the head as
     * loading and the rest as waiting.
     */
    public void addNewLoadTasks(List<DownLoadTask> newTasks) {
        for (DownLoadTask task : newTasks) {
            addNewLoadTask(task);
        }
        addTheStatePool(newTasks);
    }

    /**
     * Acts only for a queued task. Each image index is recorded once in the task's completed-image
     * vector, and the comic info is told of one more finished image only when the index is new.
     */
    public void addComImage(DownLoadTask loadingTask, int imageIndex) {
        if (loadingQueue.contains(loadingTask)) {
            Vector<Integer> toCom = loadingTask.toImageComVector();
            if (!toCom.contains(imageIndex)) {
                toCom.add(imageIndex);
                DownLoadComicInfo comicInfo = getComicInfoById(loadingTask.getComicId());
                if (comicInfo != null) {
                    comicInfo.makeTaskImageLoadCom();
                }
            }
        }
    }

    /**
     * Load state 0 is moved to 1, which addTheStatePool later reads as complete. When the comic
     * info reports no loading tasks left, its loading data is cleared; the task then leaves the
     * queue, which also lowers downloadQueueSize.
     */
    public void taskLoadCom(DownLoadTask loadingTask) {
        if (loadingQueue.contains(loadingTask)) {
            if (loadingTask.getLoadState() == 0) {
                loadingTask.setLoadState(1);
            }
            DownLoadComicInfo comicInfo = getComicInfoById(loadingTask.getComicId());
            if (comicInfo != null) {
                comicInfo.makeTaskLoadCom(loadingTask);
                if (comicInfo.getLoadingTotoalTask() == 0) {
                    comicInfo.clearLoadingData();
                }
            }
            removeTaskFromQueue(loadingTask);
        }
    }

    /**
     * Re-queues a task unless its chapter id is already queued, then increments downloadQueueSize.
     */
    public void continueLoadTask(DownLoadTask task) {
        if (findTaskFromQueue(task.getId()) != null) {
            return;
        }
        loadingQueue.add(task);
        // keep the queue ordered by chapter id
        for (int i = 0; i < loadingQueue.size() - 1; i++) {
            for (int j = i; j < loadingQueue.size(); j++) {
                DownLoadTask head = loadingQueue.get(i);
                Integer headChapterId = head.getId();
                DownLoadTask nextTask = loadingQueue.get(j);
                Integer nextChapterId = nextTask.getId();
                if(headChapterId.intValue() > nextChapterId.intValue()) {
                    loadingQueue.set(i, nextTask);
                    loadingQueue.set(j, head);
                }
            }

        }

        UserPreferences.downloadQueueSize++;
    }

    public void continueLoadTasks(List<DownLoadTask> newstartTasks) {

        for (DownLoadTask task : newstartTasks) {
            continueLoadTask(task);
        }
    }

    /**
     * Tasks that are null or have a null id are ignored. The pool is told of the pause only if the
     * task is queued, but the queue removal is attempted either way.
     */
    public void pauseLoadTask(DownLoadTask task) {
        if (task != null && task.getId() != null) {
            if (isWaitLoading(task)) {
                onPauseLoad(task.getId());
            }
            removeTaskFromQueue(task);
        }
    }

    /**
     * Empties the queue and resets the counter; pool states and comic infos are left unchanged.
     */
    public void pauseAllLoadTask() {
        loadingQueue.clear();
        UserPreferences.downloadQueueSize = 0;
    }

    /**
     * Collects the matches first and removes them afterwards, then sets downloadQueueSize to the
     * queue's actual size rather than decrementing it.
     */
    public void pauseTaskByComicId(int comicId) {
        List<DownLoadTask> listForRemove = new ArrayList<DownLoadTask>();
        for (DownLoadTask task : loadingQueue) {
            if (task.getComicId() == comicId) {
                listForRemove.add(task);
            }
        }

        loadingQueue.removeAll(listForRemove);
        UserPreferences.downloadQueueSize = loadingQueue.size();
    }

    /**
     * Returns the first queued task with this chapter id, or null. The id is unboxed to int, so a
     * queued task with a null id throws NullPointerException here.
     */
    private DownLoadTask findTaskFromQueue(int chapterId) {
        Iterator<DownLoadTask> iterator = loadingQueue.iterator();
        DownLoadTask task = null;
        while (iterator.hasNext()) {
            task = iterator.next();
            int id = task.getId();
            if (id == chapterId) {
                return task;
            }
        }
        return null;
    }

    /**
     * Matches by chapter id with Integer.equals, skipping null ids, and removes only the first
     * match. The counter is lowered by one but clamped at 0.
     */
    private void removeTaskFromQueue(DownLoadTask loadingTask) {
        List<DownLoadTask> tasks = loadingQueue;
        Iterator<DownLoadTask> iterator = tasks.iterator();
        DownLoadTask currTask = null;
        do {
            if (!iterator.hasNext()) {
                currTask = null;
                break;
            }
            DownLoadTask downLoadTask = iterator.next();
            Integer taskComicId = downLoadTask.getId();
            if (taskComicId != null && taskComicId.equals(loadingTask.getId())) {
                currTask = downLoadTask;
                break;
            }
        } while (true);

        if (currTask != null) {
            loadingQueue.remove(currTask);
            UserPreferences.downloadQueueSize = Math.max(0, UserPreferences.downloadQueueSize - 1);
        }
    }

    /**
     * Removes the task from the queue and from its comic info; the pool entry is handled
     * separately by deleteTask.
     */
    public void deleteSingleTask(DownLoadTask task) {
        removeTaskFromQueue(task);
        DownLoadComicInfo comicInfo = getComicInfoById(task.getComicId());
        if (comicInfo != null) {
            comicInfo.makeDeleteTask(task);
        }
    }

    /**
     * Linear scan that returns the first comic info with this id, or null when none matches.
     */
    public DownLoadComicInfo getComicInfoById(int comicId) {
        if (this.isCallBeforeInit()) {
            return null;
        }
        if (DataTypeUtils.isEmpty(comicInfos)) {
            return null;
        }

        for (DownLoadComicInfo comicInfo : comicInfos) {
            if (comicInfo.getId() == comicId) {
                return comicInfo;
            }
        }
        return null;
    }

    public DownLoadTask getLoadingTask() {
        return DataTypeUtils.isEmpty(loadingQueue) ? null : loadingQueue.get(0);
    }

    public int countTaskOfComic(int comicId, int[] chapterIds) {
        return downLoadTaskPool.countAllTaskForComic(comicId, chapterIds);
    }


    /**
     * Filters the pool's category map down to one comic; the results follow the SparseArray's
     * ascending key order.
     */
    public ArrayList<DownLoadTask> getTypedTasks(int comicId, int type) {
        ArrayList<DownLoadTask> tasks = new ArrayList<>();
        SparseArray<DownLoadTask> values = downLoadTaskPool.getTypedTasks(type);
        for (int i = 0; i < values.size(); i++) {
            DownLoadTask task = values.valueAt(i);
            if (task != null && task.getComicId() == comicId) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    /**
     * Applies the same filter as getTypedTasks but returns only the chapter ids.
     */
    public ArrayList<Integer> getTypedTaskChapterIds(int comicId, int type) {
        ArrayList<Integer> chapters = new ArrayList<>();
        SparseArray<DownLoadTask> values = downLoadTaskPool.getTypedTasks(type);
        for (int i = 0; i < values.size(); i++) {
            DownLoadTask task = values.valueAt(i);
            if (task != null && task.getComicId() == comicId) {
                chapters.add(task.getId());
            }
        }
        return chapters;
    }


    /**
     * True when any queued task has the same chapter id, including the head, so the task being
     * downloaded also counts as waiting here.
     */
    public boolean isWaitLoading(DownLoadTask newTask) {
        if (!DataTypeUtils.isEmpty(loadingQueue)) {
            for (DownLoadTask task : loadingQueue) {
                if (task.getId().equals(newTask.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares only against the queue head, by chapter id.
     */
    public boolean isLoadingTask(DownLoadTask task) {
        if (loadingQueue.isEmpty()) {
            return false;
        } else {
            DownLoadTask downLoadTask = loadingQueue.get(0);
            if (downLoadTask == null) {
                return false;
            } else {
                return downLoadTask.getId().equals(task.getId());
            }
        }
    }

    /**
     * The int argument is boxed, so Integer.equals compares values. A queued task with a null id
     * makes getId().equals throw.
     */
    public boolean isWaitLoading(int chapterId) {
        if (!DataTypeUtils.isEmpty(loadingQueue)) {
            for (DownLoadTask task : loadingQueue) {
                if (task.getId().equals(chapterId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isLoadingTask(int chapterId) {
        if (loadingQueue.isEmpty()) {
            return false;
        } else {
            DownLoadTask downLoadTask = loadingQueue.get(0);
            if (downLoadTask == null) {
                return false;
            } else {
                return downLoadTask.getId().equals(Integer.valueOf(chapterId));
            }
        }
    }

    /**
     * The queue is cleared first. If comicInfos was never set, isCallBeforeInit throws and the
     * counter reset below is not reached.
     */
    public void deleteAllData() {
        loadingQueue.clear();
        if (!isCallBeforeInit()) {
            comicInfos.clear();
        }
        UserPreferences.downloadQueueSize = 0;
    }

    public void onTaskWait(Integer id) {
        downLoadTaskPool.onTaskWait(id);
    }

    public void onPauseLoad(Integer chapterId) {
        downLoadTaskPool.onPause(chapterId);
    }

    public boolean isLoadingChapter(Integer chapterId) {
        return downLoadTaskPool.isLoadingChapter(chapterId);
    }

    public boolean isWaitChapter(Integer chapterId) {
        return downLoadTaskPool.isWaitChapter(chapterId);
    }

    public boolean isStopChapter(Integer chapterId) {
        return downLoadTaskPool.isStopChapter(chapterId);
    }

    public void deleteTask(int id) {
        downLoadTaskPool.deleteTask(id);
    }

    public boolean isLoadComChapter(Integer chapterId) {
        return downLoadTaskPool.isLoadComChapter(chapterId);
    }

    public boolean isLoadUnComChapter(Integer chapterId) {
        return downLoadTaskPool.isLoadUnComChapter(chapterId);
    }

    /**
     * Chooses one category for each non-null task, in this order: the queue head is loading, any
     * other queued task is waiting, and otherwise the task is complete when its load state is 1
     * and stopped for any other state.
     */
    private void addTheStatePool(List<DownLoadTask> downloadTasks) {
        for (DownLoadTask task : downloadTasks) {
            if (task != null) {
                if (getLoadingTask() != null && isLoadingTask(task)) {
                    downLoadTaskPool.addTask(task, TYPE_LOADING);
                } else if (isWaitLoading(task)) {
                    downLoadTaskPool.addTask(task, TYPE_WAITING);
                } else {
                    if (task.getLoadState() == 1) {
                        downLoadTaskPool.addTask(task, TYPE_COMPLETE);
                    } else {
                        downLoadTaskPool.addTask(task, TYPE_STOP);
                    }
                }
            }
        }
    }

    /**
     * Clears the pool and rebuilds it from the given tasks, so the loading and waiting categories
     * depend on what loadingQueue holds at the time of the call.
     */
    public void fillTheStatePool(ArrayList<DownLoadTask> localTasks) {
        downLoadTaskPool.clear();
        addTheStatePool(localTasks);

    }
}
