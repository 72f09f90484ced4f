/*
 * Loads download tasks from the database and, when asked to start loading, hands the ones not yet
 * queued or finished to the download manager. An id of -1 reads all loading tasks, and any other
 * id reads the tasks of that comic. A database failure gives -11, and starting with no tasks gives
 * -10. Otherwise the code is 1, and the list, filtered when starting, is returned and also
 * delivered through setResult and sendCompleteMsg.
 */
package com.fenrotor.phone.manager.downLoad;

import android.content.Context;

import com.fenrotor.core.db.AbstractNormalDao;
import com.fenrotor.core.error.U17DbException;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.phone.db.entity.DownLoadTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadTaskSelectAllTaskVisitor extends DownloadTaskVisitor<List<DownLoadTask>> {

    private int id;//当值为-1时，表明要查询所有的task列表
    private boolean isStartLoad = false;

    public DownloadTaskSelectAllTaskVisitor(Context context, int id, boolean isStartLoad) {
        super(context);
        this.id = id;
        this.isStartLoad = isStartLoad;
        setAsynVisitor(true);
    }

    @Override
    protected VisitResult onVisitor() {
        // The base visitor's result is checked first, and its negative codes are passed on
        // unchanged.
        VisitResult result = super.onVisitor();
        if (result.getCode() < 0) {
            sendErrorMsg(result.getCode(), result.getMessage());
        }else {
            List<DownLoadTask> tasks = null;
            try {
                if (id == -1) {
                    tasks = dataBaseUtils.getAllLoadingTasks();
                } else {
                    tasks = dataBaseUtils.getDownloadTaskByComic(id);
                }
            } catch (U17DbException e) {
                e.printStackTrace();
                sendErrorMsg(-11, AbstractNormalDao.DB_EXCEPTION_READ);
                result.setCode(-11);
                result.setMessage(AbstractNormalDao.DB_EXCEPTION_READ);
                return result;
            }

            // A null result becomes an empty list, so callers never receive null.
            if (DataTypeUtils.isEmpty(tasks)) {
                tasks = new ArrayList<DownLoadTask>();
            }
            if (isStartLoad) {
                if (DataTypeUtils.isEmpty(tasks)) {
                    // The error message is sent only for asynchronous runs, while synchronous
                    // callers read the code set on the result.
                    if (isAsynVisitor()) sendErrorMsg(-10, "没有需要开始下载的任务");
                    result.setCode(-10);
                    result.setMessage("没有需要开始下载的任务");
                    return result;
                }
                // Drops database tasks whose id matches a task already waiting, e.g. database ids
                // 1, 2 and 3 with waiting id 2 leave 1 and 3.
                List<DownLoadTask> waitingTasks = downloadManager.getWaitingTasks();
                Iterator<DownLoadTask> it = waitingTasks.iterator();
                while (it.hasNext()) {
                    DownLoadTask task = it.next();
                    DownLoadTask dbTask = null;
                    Iterator<DownLoadTask> downLoadTaskIterator = tasks.iterator();
                    while (downLoadTaskIterator.hasNext()) {
                        DownLoadTask temp = downLoadTaskIterator.next();
                        if (temp.getId().equals(task.getId())) {
                            dbTask = temp;
                            break;
                        }
                    }
                    if (dbTask != null) tasks.remove(dbTask);
                }
                Iterator<DownLoadTask> it0 = tasks.iterator();
                while (it0.hasNext()) {
                    DownLoadTask task = it0.next();
                    // Removes null entries and tasks whose load state is 1, the finished state.
                    if (task == null || task.getLoadState().intValue() == 1) it0.remove();
                }
                // Filtering can leave nothing to start, in which case the empty list is still
                // reported as complete.
                if (!DataTypeUtils.isEmpty(tasks)) downloadManager.continueLoadTasks(tasks);
            }
            setResult(tasks);
            sendCompleteMsg();
            result.setCode(1);
            result.setResult(tasks);
        }
        return result;
    }

}
