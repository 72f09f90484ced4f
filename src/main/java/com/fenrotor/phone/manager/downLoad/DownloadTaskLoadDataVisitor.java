/*
 * Downloads one image of a chapter into the comic's storage directory and records it against the
 * task. onVisitor validates the task and chapter, then either, for imageId -1, only reruns the
 * completion check, or resolves the comic record, storage root and storage state before calling
 * loadImageData. loadImageData finds the image's url, skips the fetch when the file already
 * exists, and stores downloaded bytes. updateComicInfoAndTask then adds the image to the task, and
 * checkTaskComplete marks the task finished once the recorded images equal the non-null image
 * count. The result is the image id, or -1 for the check-only path.
 */
package com.fenrotor.phone.manager.downLoad;

import android.content.Context;
import android.text.TextUtils;

import com.fenrotor.core.error.U17NoSDCardException;
import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.core.visit.impl.NetDataLoadVisitor;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.db.entity.DownLoadComicInfo;
import com.fenrotor.phone.db.entity.DownLoadTask;
import com.fenrotor.phone.model.ChapterDetail;
import com.fenrotor.phone.model.Image;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class DownloadTaskLoadDataVisitor extends DownloadTaskVisitor<Integer>{

    // 所要下载的所有数据，以及当前下载状态
    private DownLoadTask task;

    private ChapterDetail targetChapter;

    private DownLoadStrorageTool downLoadStrorageUtil = U17Comic.getInstance().getStorageTool();

    private static String TAG = DownloadTaskLoadDataVisitor.class.getSimpleName();

    private static final boolean DEBUG = false;

    private String saveRootDir;

    /**
     * Count of non-null images in the chapter, used as the completion target.
     */
    private int totalImage;

    /**
     * An imageId of -1 means no image is fetched and only completion is checked.
     */
    private int imageId;

    public DownloadTaskLoadDataVisitor(Context context, DownLoadTask task, int imageId, ChapterDetail targetChapter) {
        super(context);
        this.task = task;
        this.imageId = imageId;
        this.targetChapter = targetChapter;
        setAsynVisitor(true);
        // The task is the tag, so listeners can tell which task a message belongs to.
        setTag(task);
    }

    @Override
    protected VisitResult onVisitor() {
        super.onVisitor();
        if(task != null && targetChapter != null){
            // This path counts non-null images up to the first image whose id is -1, if there is
            // one, then reports -1 as the result.
            if(imageId == -1){
                List<Image> images = targetChapter.getImages();
                totalImage = images.size();
                Image temp ;
                for (int j = 0; j < images.size(); j++) {
                    temp = images.get(j);
                    if(temp == null) {
                        totalImage --;
                        continue;
                    }
                    if(temp.getImageId() == imageId){
                        String url = temp.getUrl();
                        break;
                    }
                }
                checkTaskComplete(totalImage);
                setResult(-1);
                sendCompleteMsg();
            }else{
                DownLoadComicInfo comicInfo = downloadManager.getComicInfoById(task.getComicId());
                if (comicInfo == null) {
                    sendErrorMsg(-4, "下载失败，数据错误");
                } else  {
                    // saveRootDir must be set before loadImageData, since the storage lookup and
                    // write use it.
                    saveRootDir = ContextUtil.getImageManagerRootPathByCode(comicInfo.getLocalDir());
                    String sdError = checkSdCard(comicInfo.getLocalDir());
                    if (!TextUtils.isEmpty(sdError )) {
                        sendErrorMsg(-8, sdError);
                    } else {
                        if(loadImageData()){
                            setResult(imageId);
                            sendCompleteMsg();
                        }
                    }
                }
            }
        }else {
            sendErrorMsg(-4, "下载失败，数据错误");
        }
        return null;
    }

    /**
     * Downloads use the image's balance url.
     */
    private String getUrl(Image temp){
        return temp.getBalanceUrl();
    }

    /**
    *
    *@info 下载当前图片并保存
    *@return boolean
    */
    private boolean loadImageData(){
        boolean isLoadImageError = false;
        List<Image> images = targetChapter.getImages();
        totalImage = images.size();
        Image temp ;
        String url = null;
        for (int i = 0; i < images.size(); i++) {
            temp = images.get(i);
            if(temp == null) {
                // The total drops for every null image in the chapter, wherever it sits.
                totalImage --;
                continue;
            }
            // The first image with a matching id supplies the url; the loop keeps going only to
            // count the null entries.
            if(url == null && temp.getImageId() == imageId){
                url = getUrl(temp);
            }
        }
        // No image with this id, or an empty url, is reported as -4.
        if(TextUtils.isEmpty(url)){
            isLoadImageError = true;
            sendErrorMsg(-4, "下载失败，数据错误");
        }else{
            if (isCancel()) {
                isLoadImageError = true;
                sendErrorMsg(-12, "任务已经被取消");
            }else{
                // A file already in storage counts as success and is still recorded against the
                // task below.
                boolean isExist = downLoadStrorageUtil.isExist(targetChapter.getChapterId(), saveRootDir, url);
                if (!isExist) {
                    NetDataLoadVisitor visitor = new NetDataLoadVisitor(mAppContext);
                    visitor.setUrl(url);
                    visitor.setMaxRetryTime(1);
                    VisitResult result = visitor.start();
                    if (result.getCode() < 0) {
                        isLoadImageError = true;
                        sendErrorMsg(result.getCode(), result.getMessage());
                    } else{
                        byte[] data = (byte[]) result.getResult();
                        try {
                            downLoadStrorageUtil.put(targetChapter.getChapterId(), saveRootDir, url, data);
                        } catch (FileNotFoundException e) {
                            isLoadImageError = true;
                            sendErrorMsg(-9, "文件写入错误，请检查sd卡");
                        } catch (IOException e) {
                            isLoadImageError = true;
                            sendErrorMsg(-9, "文件写入错误，请检查sd卡");
                        } catch (U17NoSDCardException e) {
                            isLoadImageError = true;
                            sendErrorMsg(-9, "文件写入错误，请检查sd卡");
                        }
                    }
                }
                // The image is recorded only when nothing failed, so a failed write never counts
                // toward completion.
                if(!isLoadImageError) updateComicInfoAndTask(totalImage);
            }
        }
        return !isLoadImageError;
    }

    /**
    *
    *@info 更新信息
    */
    private void updateComicInfoAndTask(int totalImage){
        downloadManager.addComImage(task, imageId);
        checkTaskComplete(totalImage);
    }
    /**
    *
    *@info 检查当前任务是否已经下载完成
    */
    private void checkTaskComplete(int totalImage){
        // Compares the task's recorded images with the non-null count: a chapter of 30 images with
        // 2 null needs 28 recorded before the load state becomes 1. The task is written to the
        // database either way.
        Vector<?> imageInfo = task.toImageComVector();
        int size = imageInfo.size();
        if (size == totalImage) {
            task.setLoadState(1);
            downloadManager.taskLoadCom(task);
            DownLoadComicInfo comicInfo = downloadManager.getComicInfoById(task.getComicId());
            if(comicInfo != null){
                dataBaseUtils.update(comicInfo);
            }
        }
        dataBaseUtils.update(task);
    }

}
