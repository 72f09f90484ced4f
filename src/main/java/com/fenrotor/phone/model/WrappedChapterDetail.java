/*
 * Mutable holder that wraps a chapter's detail together with its raw JsonResult, the chapter and
 * comic ids, an image total, a downloaded flag and a praise flag. Fields are filled either all at
 * once by the six-argument constructor or one by one through setters. Nothing is validated,
 * derived or kept consistent between the fields.
 */
package com.fenrotor.phone.model;

public class WrappedChapterDetail {
    private ChapterDetail chapterDetail;
    /**
     * Starts false when the no-argument constructor is used; the six-argument constructor
     * overwrites it.
     */
    private boolean isDownLoaded = false;
    private JsonResult jsonResult;
    private int chapterId;
    private int comicId;
    private int totalImageCount; // 总的图片数量
    /**
     * Not among the constructor arguments, so it stays false until setIsPraise is called.
     */
    private boolean isPraise;

    public WrappedChapterDetail() {}

    public WrappedChapterDetail(ChapterDetail chapterDetail,
            boolean isDownLoaded, JsonResult jsonResult, int chapterId, int comicId,
            int totalImageCount) {
        super();
        this.chapterDetail = chapterDetail;
        this.isDownLoaded = isDownLoaded;
        this.jsonResult = jsonResult;
        this.chapterId = chapterId;
        this.comicId = comicId;
        this.totalImageCount = totalImageCount;
    }

    public ChapterDetail getChapterDetail() {
        return chapterDetail;
    }

    public void setChapterDetail(ChapterDetail chapterDetail) {
        this.chapterDetail = chapterDetail;
    }

    public boolean isDownLoaded() {
        return isDownLoaded;
    }

    public void setDownLoaded(boolean isDownLoaded) {
        this.isDownLoaded = isDownLoaded;
    }

    public JsonResult getJsonResult() {
        return jsonResult;
    }

    public void setJsonResult(JsonResult jsonResult) {
        this.jsonResult = jsonResult;
    }

    public int getComicId() {
        return comicId;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public int getTotalImageCount() {
        return totalImageCount;
    }

    public void setTotalImageCount(int totalImageCount) {
        this.totalImageCount = totalImageCount;
    }

    public boolean isPraise() {
        return isPraise;
    }


    public void setIsPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }

}
