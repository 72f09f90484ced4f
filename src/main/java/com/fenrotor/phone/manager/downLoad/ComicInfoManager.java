/*
 * Keeps per-comic view objects in step with DownloadManager. initComicInfos wraps each stored
 * comic record in a LoadViewComicInfo and hands the raw list to DownloadManager. It then derives
 * the one loading comic and the set of waiting comics from that manager's loading and waiting
 * tasks. Later queries filter the wrapped set by loading or downloaded state, and addLoadComTask
 * and removeComicInfo keep the wrappers, the loading comic and the waiting set consistent. Most
 * queries need initComicInfos to have run first; with CHECK_ERR_FOR_DEVELOP set, they throw
 * otherwise.
 */
package com.fenrotor.phone.manager.downLoad;

import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.db.entity.DownLoadComicInfo;
import com.fenrotor.phone.db.entity.DownLoadTask;
import com.fenrotor.phone.model.LoadViewComicInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ComicInfoManager {

    public static final boolean DEBUG = false;

    /**
     * getInstance creates this shared instance on first use without any synchronization.
     */
    public static ComicInfoManager infoManager = null;

    public static final boolean CHECK_ERR_FOR_DEVELOP = true;

    /**
     * Stays null until initComicInfos runs; isCallBeforeInit and isInitedData treat that null as
     * "not initialised".
     */
    private Set<LoadViewComicInfo> comicInfos = null;

    /**
     * The wrapper for the comic whose task DownloadManager reports as loading, or null when there
     * is none; updateLoadingTask sets it.
     */
    private LoadViewComicInfo loadingComicInfo = null;

    private Set<LoadViewComicInfo> waitingComicInfo = new HashSet<LoadViewComicInfo>();

    public static ComicInfoManager getInstance() {
        if (infoManager == null) {
            infoManager = new ComicInfoManager();
        }
        return infoManager;
    }

    public void initComicInfos(List<DownLoadComicInfo> comicInfos) {
        if (this.comicInfos == null) {
            this.comicInfos = new HashSet<LoadViewComicInfo>();
        } else {
            this.comicInfos.clear();
        }
        // The raw list goes to DownloadManager first, because updateLoadingTask and
        // updateWaitingTask below read that manager's tasks.
        downLoadManager.setComicInfos(comicInfos);
        // On a null or empty list the wrapper set ends up empty, but loadingComicInfo and
        // waitingComicInfo keep whatever values they held before.
        if (!DataTypeUtils.isEmpty(comicInfos)) {
            int size = comicInfos.size();
            for (int i = 0; i < size; i++) {
                LoadViewComicInfo lc = new LoadViewComicInfo();
                lc.setComicInfo(comicInfos.get(i));
                this.comicInfos.add(lc);
            }
            updateLoadingTask();
            updateWaitingTask();
        }
    }

    /**
     * With CHECK_ERR_FOR_DEVELOP true as declared, a call before initComicInfos throws
     * RuntimeException, so this only ever returns false. A true result is possible only if the
     * flag is turned off.
     */
    private boolean isCallBeforeInit() {
        if (CHECK_ERR_FOR_DEVELOP) {
            if (comicInfos == null) {
                throw new RuntimeException("USE BEFORE INIT comicInfos");
            }
        }
        return comicInfos == null;
    }

    private DownloadManager downLoadManager;

    // 默认构造
    public ComicInfoManager() {
        // Reads the DownloadManager from the application singleton, so that singleton must exist
        // before this constructor runs.
        downLoadManager = U17Comic.getInstance().getDownloadManager();
    }

    /**
     * @param type
     *            均为ComicInfoManager中的常量 <br>
     *            1.DATA_TYPE_DOWNLOADING 下载中 <br>
     *            2.DATA_TYPE_DOWNLOADED 含已下载章节
     */
    public HashSet<LoadViewComicInfo> getLoadComicInfosByType(int type) {
        // Builds a new set on every call; a type other than the two DATA_TYPE constants gives an
        // empty set.
        HashSet<LoadViewComicInfo> retSet = new HashSet<LoadViewComicInfo>();
        if (!isCallBeforeInit()) {
            switch (type) {
            case ComicInfoManager.DATA_TYPE_DOWNLOADING:
                for (LoadViewComicInfo info : comicInfos) {
                    if (info.isLoading()) {
                        retSet.add(info);
                    }
                };
                break;
            case ComicInfoManager.DATA_TYPE_DOWNLOADED:
                for (LoadViewComicInfo info : comicInfos) {
                    if (info.hasDownloadedChapter()) {
                        retSet.add(info);
                    }
                };
                break;
            default:
                break;
            }
        }
        return retSet;
    }

    /**
     * 调用改方法停止修改所有需要显示的Task状态
     */
    public void stopAllLoad() {
        // 停止所有,做清除所有正在加载的任务
        waitingComicInfo.clear();
        loadingComicInfo = null;
    }

    /**
     * 获得正在加载的comicinfo
     */
    public LoadViewComicInfo getLoadingComicInfo() {
        return loadingComicInfo;
    }

    /**
     * 获得未完成的漫画信息
     */
    public List<LoadViewComicInfo> getNoComComicInfos() {
        // Uses the same filter as DATA_TYPE_DOWNLOADING, but returns a list; hasLoadingTask relies
        // on it.
        List<LoadViewComicInfo> retList = new ArrayList<LoadViewComicInfo>();
        if (!isCallBeforeInit()) {
            for (LoadViewComicInfo info : comicInfos) {
                if (info.isLoading()) {
                    retList.add(info);
                }
            }
        }
        return retList;
    }

    /**
     * 获得等待加载的
     */
    public Set<LoadViewComicInfo> getWaitComicInfos() {
        // Returns the field itself rather than a copy, so callers see the changes made later by
        // updateWaitingTask and stopAllLoad.
        return waitingComicInfo;
    }

    /**
     * 获得完成的漫画信息
     */
    public List<LoadViewComicInfo> getLoadedComicInfos() {
        List<LoadViewComicInfo> retList = new ArrayList<LoadViewComicInfo>();
        if (!isCallBeforeInit()) {
            for (LoadViewComicInfo info : comicInfos) {
                if (info.isLoaded()) {
                    retList.add(info);
                }
            }
        }
        return retList;
    }

    /**
     * Linear scan by comic id; returns null when no wrapper matches.
     */
    public LoadViewComicInfo getLoadViewComicInfo(int comicId) {
        if (!isCallBeforeInit()) {
            Iterator<LoadViewComicInfo> it = comicInfos.iterator();
            while (it.hasNext()) {
                LoadViewComicInfo info = it.next();
                if (info.getComicId() == comicId) {
                    return info;
                }
            }
        }
        return null;
    }

    public void updateWaitingTask() {
        List<DownLoadTask> waitTasks = new ArrayList<DownLoadTask>(
                downLoadManager.getWaitingTasks());
        // 重置所有等待加载的对象
        waitingComicInfo.clear();
        // Several waiting chapters of one comic add that comic's wrapper only once, since the
        // target is a set. Tasks whose comic has no wrapper are skipped.
        for (DownLoadTask task : waitTasks) {
            LoadViewComicInfo info = getLoadViewComicInfo(task.getComicId());
            if (info != null) {
                waitingComicInfo.add(info);
            }
        }
    }

    /**
     * Returns true only when the loading task belongs to the comic already held in
     * loadingComicInfo. Otherwise it searches the wrappers again and returns false, even when it
     * finds a match. If no wrapper matches, loadingComicInfo keeps its old value.
     */
    public boolean updateLoadingTask() {
        DownLoadTask task = downLoadManager.getLoadingTask();
        if (task != null) {
            if (loadingComicInfo != null
                    && loadingComicInfo.getComicId() == task.getComicId()) {
                return true;
            }
            for (LoadViewComicInfo info : comicInfos) {
                if (info.getComicId() == task.getComicId()) {
                    loadingComicInfo = info;
                    break;
                }
            }
        } else {
            loadingComicInfo = null;
        }
        return false;
    }

    /**
     * Goes through getNoComComicInfos, so it is subject to the same initialisation check.
     */
    public boolean hasLoadingTask(int comicId) {
        boolean result = false;
        for (LoadViewComicInfo lc : getNoComComicInfos()) {
            if (lc.getComicId() == comicId) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 添加成功回调
     */
    public void addLoadComTask(DownLoadTask comloadTask) {
        // Hands the task to its comic's wrapper, checking the cached loading comic first to avoid
        // a scan. It then re-derives the loading and waiting state from DownloadManager.
        if (!isCallBeforeInit()) {
            boolean breakF = false;
            int key = comloadTask.getComicId();
            if (loadingComicInfo != null && loadingComicInfo.getComicId() == key) {
                loadingComicInfo.addLoadComTask(comloadTask);
                breakF = true;
            }
            if (!breakF) {
                for (LoadViewComicInfo info : comicInfos) {
                    if (info.getComicId() == key) {
                        info.addLoadComTask(comloadTask);
                        break;
                    }
                }
            }
            updateLoadingTask();
            // 更新wait等待状态
            updateWaitingTask();
        }
    }

    public static final int DATA_TYPE_DOWNLOADING = 1;
    public static final int DATA_TYPE_DOWNLOADED = 2;

    /**
     * The parameter is compared against comic ids.
     */
    public boolean isLoadingComic(int groupId) {
        // 判断是否加载中
        if (loadingComicInfo != null) {
            return loadingComicInfo.getComicId() == groupId;
        } else {
            return false;
        }
    }

    /**
     * Linear scan of the waiting set; an empty set gives false.
     */
    public boolean isWaitComic(int comicId) {
        boolean result = false;
        for (LoadViewComicInfo lwi : waitingComicInfo) {
            if (lwi.getComicId() == comicId) {
                result = true;
                break;
            }
            result = false;
        }
        return result;
    }

    public boolean isInitedData() {
        return comicInfos != null;
    }

    /**
     * 移除漫画信息
     */
    public void removeComicInfo(int comicId) {
        // 清除关于该comicid的loadview信息
        if (loadingComicInfo != null && loadingComicInfo.getComicId() == comicId) {
            loadingComicInfo = null;
        }
        // 清除waiting信息
        LoadViewComicInfo lc = null;
        for (LoadViewComicInfo info : waitingComicInfo) {
            if (info.getComicId() == comicId) {
                lc = info;
                break;
            }
        }
        // When no waiting wrapper matched, lc is null, and HashSet.remove(null) changes nothing.
        waitingComicInfo.remove(lc);
        if (!isCallBeforeInit()) {
            lc = null;
            for (LoadViewComicInfo info : comicInfos) {
                if (info.getComicId() == comicId) {
                    lc = info;
                    break;
                }
            }
            comicInfos.remove(lc);
        }
    }
}
