/*
 * Prepares a chapter download by making sure the comic's detail and chapter list are available,
 * then reporting the single chapter that matches the task. onVisitor checks the task, its comic
 * record and storage, then runs getAndSaveComicDetail and, only if that succeeds,
 * getAndSaveChapterDetails. Each step first reads the caches shared through DownloadTaskVisitor,
 * fetches synchronously on a miss and writes the fetched data back, so a later run skips the
 * network. Both steps pass a cover url to saveCover, which copies the image into the download
 * cover cache. Failures go out through sendErrorMsg; success goes out through setResult followed
 * by sendCompleteMsg.
 */
package com.fenrotor.phone.manager.downLoad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.core.visit.impl.JsonVisitor;
import com.fenrotor.core.visit.impl.ModelJsonCacheVisitor;
import com.fenrotor.core.visit.impl.NetDataLoadVisitor;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.parser.ChapterDetailListParser;
import com.fenrotor.phone.parser.ComicDetailParser;
import com.fenrotor.phone.api.ApiUrls;
import com.fenrotor.phone.log.LogUtil;
import com.fenrotor.phone.db.entity.DownLoadComicInfo;
import com.fenrotor.phone.db.entity.DownLoadTask;
import com.fenrotor.phone.model.ChapterDetail;
import com.fenrotor.phone.model.ComicDetail;
import com.fenrotor.phone.model.WrappedChapterDetail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadTaskLoadBeanVisitor extends DownloadTaskVisitor<ArrayList<ChapterDetail>> {
    // 所要下载的所有数据，以及当前下载状态
    private DownLoadTask task;
    private DownLoadStrorageTool downLoadStrorageUtil = U17Comic.getInstance().getStorageTool();

    private String Tag=DownloadTaskLoadBeanVisitor.class.getSimpleName();
    /**
     * Reads and writes the comic detail under the comic id in the shared downComicInfoCache.
     */
    private ModelJsonCacheVisitor comicDetailCacheVisitor = null;
    /**
     * Reads and writes the chapter list under the comic id in the shared downChapterListCache.
     */
    private ModelJsonCacheVisitor chapterListDetailCacheVisitor = null;

    private static final String TAG = "DownloadTaskLoad";
    private static final boolean DEBUG = false;

    /**
     * Both parsers are bound to the task's comic id once, in the constructor.
     */
    private ComicDetailParser comicDetailParser;
    private ChapterDetailListParser chapterDetailParser;

    /**
     * task must be non-null here, because its comic id, narrowed to int, builds both parsers
     * before onVisitor's null check runs.
     */
    public DownloadTaskLoadBeanVisitor(Context context, DownLoadTask task){
        super(context);
        this.comicDetailCacheVisitor = new ModelJsonCacheVisitor<ComicDetail>(DownloadTaskVisitor.downComicInfoCache, context);
        this.chapterListDetailCacheVisitor = new ModelJsonCacheVisitor<List<ChapterDetail>>(DownloadTaskVisitor.downChapterListCache,context);
        comicDetailParser = new ComicDetailParser((int) task.getComicId());
        chapterDetailParser = new ChapterDetailListParser((int) task.getComicId());
        this.task = task;
        setAsynVisitor(true);
    }

    @Override
    protected VisitResult onVisitor() {
        VisitResult result = null;
        super.onVisitor();
        // Error codes are distinct per cause: -6 for a missing task, -4 for a missing comic record
        // and -8 for a storage problem; each case returns null.
        if (task == null) {
            sendErrorMsg(-6, "下载失败，数据错误");
        } else {
            DownLoadComicInfo comicInfo = downloadManager.getComicInfoById(task.getComicId());
            if (comicInfo == null) {
                sendErrorMsg(-4, "下载失败，数据错误");
            } else  {
                // checkSdCard returns an empty message when the storage for this local dir is
                // usable and a non-empty one describing the problem otherwise.
                String sdError = checkSdCard(comicInfo.getLocalDir());
                if (!TextUtils.isEmpty(sdError )) {
                    sendErrorMsg(-8, sdError);
                } else {
                    if (getAndSaveComicDetail()) {
                        // The task's own id is passed as the chapter id to pick out of the full
                        // chapter list.
                        result = getAndSaveChapterDetails((int)task.getId());
                    }
                }
            }
        }

        return result;
    }

    /**
    *
    *@info 获取详情并保存
    */
    private boolean getAndSaveComicDetail(){
        VisitResult result=new VisitResult();
        String id=""+task.getComicId();
        ComicDetail comicDetail = getDownComicDetail(id);
        if (comicDetail == null) {
            String url = ApiUrls.getComicDetailUrl(mAppContext,(int)task.getComicId());
            JsonVisitor visitor = new JsonVisitor<ComicDetail>(mAppContext, comicDetailParser);
            visitor.setUrl(url);
            visitor.setTag(url);
            // The fetch is synchronous so its result can be checked right here, with the retry
            // limit set to 1.
            visitor.setMaxRetryTime(1);
            visitor.setAsynVisitor(false);
            visitor.setCache(U17Comic.getInstance().getFileCache("/u17dailycomic/cache/comicdetail"));
            visitor.setIdTag(task.getComicId().toString());
            visitor.isUseCache = true;
            result = visitor.start();
            if (result.getCode() < 0) {
                result.setTag(getTag());
                sendErrorMsg(result.getCode(), result.getMessage());
                return false;
            }else{
                comicDetail=(ComicDetail)result.getResult();
                // Writing the fetched detail to the download cache lets getDownComicDetail find it
                // on the next run.
                comicDetailCacheVisitor.setWrite(id, comicDetail);
                comicDetailCacheVisitor.start();
            }
        }else{
            LogUtil.logDefault("test aaa getdetail from local --vvv---");
        }
        String coverUrl=comicDetail.getCover();
        saveCover(coverUrl);
        return true;
    }

    /**
    *
    *@info :获取已经下载的漫画详情 
    *@return ComicDetail
    */
    private ComicDetail getDownComicDetail(String id){
        ComicDetail comicDetail=null;
        if(downComicInfoCache.isExist(id)){
            comicDetail=ComicDetail.loadDownComidDetail(mAppContext, id);
        }
        return comicDetail;
    }

    /**
     * Returns null after sending an error; on a cache hit it returns the fresh VisitResult created
     * at its start rather than a fetch result.
     */
    private VisitResult getAndSaveChapterDetails(int chapterId) {
        VisitResult result = new VisitResult();
        List<ChapterDetail> chapters = null;
        String id=""+task.getComicId();
        chapterListDetailCacheVisitor.setAsynVisitor(false);
        chapterListDetailCacheVisitor.setReadList(""+task.getComicId());
        // The cache read runs synchronously because of the line above, so chapters is known before
        // deciding whether to fetch.
        chapters = (List<ChapterDetail>)chapterListDetailCacheVisitor.start().getResult();

        if(chapters==null){
            String url = ApiUrls.getComicChapterUrl(mAppContext, (int) task.getComicId());
            JsonVisitor visitor = new JsonVisitor<List<ChapterDetail>>(mAppContext, chapterDetailParser);
            visitor.setUrl(url);
            visitor.setTag(url);
            visitor.setMaxRetryTime(1);
            visitor.setAsynVisitor(false);
            // Unlike the comic detail fetch, no file cache is used, so every miss in the download
            // cache goes to the network.
            visitor.setCache(null);
            System.currentTimeMillis();
            result = visitor.start();
            System.currentTimeMillis();
            if (result.getCode() < 0) {
                result.setTag(getTag());
                sendErrorMsg(result.getCode(), result.getMessage());
                return null;
            }
            chapters = getChapterDetailsFromWrapped((List<WrappedChapterDetail>) result.getResult());

            // An empty list sends an error and returns: nothing is cached and no complete message
            // follows.
            if (chapters == null || chapters.size() == 0) {
                Log.e(TAG, "下载章节详情数据为空" + url);
                result.setTag(getTag());
                sendErrorMsg(-1, "下载章节详情数据为空");
                return null;
            }
            // The cache is written only when chapters is non-empty.
            chapterListDetailCacheVisitor.setWriteListBean(id, chapters);
            chapterListDetailCacheVisitor.start();
        }
        // Yields zero or one chapter: with chapter ids 10, 11 and 12 and chapterId 11 it yields
        // [11], while an unmatched id yields an empty list that is still reported as complete.
        List<ChapterDetail> chapter = getOneChapterListByIdFromAll(chapters, chapterId);
        setResult(chapter);
        sendCompleteMsg();
        // The cover is saved only after the complete message, and only when a chapter matched and
        // it has a non-empty cover url.
        if (chapter.size() > 0 && !TextUtils.isEmpty(chapter.get(0).getCover())) saveCover(chapter.get(0).getCover());
        return result;
    }

    /**
     * Stops at the first chapter whose id matches, so duplicate ids beyond the first are ignored.
     */
    private List<ChapterDetail> getOneChapterListByIdFromAll(List<ChapterDetail> chapters, int chapterId) {
        List<ChapterDetail> chapterDetails = new ArrayList<>();
        if (chapters != null) {
            Iterator<ChapterDetail> it = chapters.iterator();
            while (it.hasNext()) {
                ChapterDetail chapter = it.next();
                if (chapter.getChapterId() == chapterId) {
                    chapterDetails.add(chapter);
                    break;
                }
            }
        }
        return chapterDetails;
    }

    /**
     * Returns null for a null or empty input; otherwise keeps only non-null entries whose JSON
     * result code is above zero, e.g. codes 1, -1 and 2 keep two chapters, and may return an empty
     * list.
     */
    private  List<ChapterDetail>  getChapterDetailsFromWrapped(List<WrappedChapterDetail> chapters) {
        List<ChapterDetail> chapterDetails = null;
        if (!DataTypeUtils.isEmpty(chapters)) {
            chapterDetails = new ArrayList<ChapterDetail>();
            int size = chapters.size();
            for (int i = 0; i < size; i++) {
                WrappedChapterDetail temp = chapters.get(i);
                if (temp != null) {
                    if (temp.getJsonResult().getCode() > 0) {
                        chapterDetails.add(temp.getChapterDetail());
                    }
                }
            }
        }
        return chapterDetails;
    }

    /**
     * Stores the chapter's image count on the task and in the database only when that count is
     * non-zero and differs from the stored total, e.g. a stored 20 against 22 images becomes 22,
     * while a chapter with no images leaves it unchanged.
     */
    private void checkAndUpdateDownLoadTask(ChapterDetail chapter) {
        boolean isUpdate = false;
        if (chapter != null && task != null) {
            int localSize = (int)task.getTotalImage();
            int currentChapterTotal = 0;
            if (DataTypeUtils.isEmpty(chapter.getImages())) {
                currentChapterTotal = 0;
            } else {
                currentChapterTotal = chapter.getImages().size();
            }
            if (currentChapterTotal != 0 && localSize != currentChapterTotal) {
                isUpdate = true;
            }
            if (isUpdate) {
                task.setTotalImage(currentChapterTotal);
                dataBaseUtils.update(task);
            }
        }
    }


    /**
     * 加载封面图片并保存到下载目录
     *
     * @param url
     */
    private void saveCover(String url) {
        if(!isCancel()){
            final FileCache fileCache = U17Comic.getInstance().getFileCache("/u17dailycomic/download/cover");
            if (!fileCache.isExist(url)) {
                FileCache appCache = U17Comic.getInstance().getFileCache("/u17dailycomic/cache/cover");
                if (appCache.isExist(url)) {
                    try {
                        byte[] imageData = (byte[]) appCache.get(url);
                        if (!DataTypeUtils.isEmpty(imageData)) {
                            fileCache.put(url, imageData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    NetDataLoadVisitor visitor = new NetDataLoadVisitor(mAppContext);
                    visitor.setUrl(url);
                    visitor.setMaxRetryTime(1);
                    VisitResult result = visitor.start();
                    LogUtil.writeLogToFile(Tag+" loadImage()","当前即将开始下载的图片url:"+url);
                    if (result.getCode() < 0) {

                    }
                    byte[] data = (byte[]) result.getResult();
                    try {
                        fileCache.put(url, data);
                    }catch (Exception e){}
                }
            }
        }
    }
}
