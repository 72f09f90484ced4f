package com.fenrotor.phone.ui.adapter;

import android.content.Context;
import android.os.Handler;

import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.model.WrappedChapterDetail;
import com.fenrotor.phone.ui.widget.read.ListImageView;

/**
 * 章节页适配器
 */
public class ChapterPageAdapter extends PageAdapter {
    private static final String CANONICAL_NAME = ChapterPageAdapter.class.getCanonicalName();


    ChapterPageAdapter() {
    }

    public ChapterPageAdapter(Context context, ListImageView imageView, Handler handler) {
        super(context, imageView, handler);
    }

    public int getPageCount() {
        PageInfo pageInfo = getPageInfo(getCurrentChapterIndex());
        // Page count covers the inclusive range first..last of the current chapter, e.g. first 10,
        // last 14 gives 5 pages; 0 when no page info exists.
        return null == pageInfo ? 0 : pageInfo.endIndex - pageInfo.startIndex + 1;
    }

    @Override
    public boolean selectPage(int selectedIndex, WrappedChapterDetail wrappedChapterDetail) {
        // Returns false when chapters or pages are empty, without touching the current index.
        boolean result = false;
        if (!DataTypeUtils.isEmpty(chapterDetails) && !DataTypeUtils.isEmpty(chapterAdapters)) {
            int pSize = chapterAdapters.size();

            // 超出界限
            if (selectedIndex < 0 || selectedIndex >= pSize) {
                return result;
            }

            this.currentChapterIndex = selectedIndex;

            // The chapter is set after the index, so both match, and
            // listeners are notified only afterwards.
            setCurrentChapterDetail(wrappedChapterDetail);

            refreshPages();

            result = true;
        }

        return result;
    }

    @Override
    public PageInfo getPageInfo(int chapterCode) {

        return super.getPageInfo(chapterCode);
    }

    public void onPageSelected(int pageId) {
        // returns directly
    }

    @Override
    public int getFirstPosition() {
        PageInfo pageInfo = getPageInfo(getCurrentChapterIndex());
        // Falls back to 0 when the current chapter has no page info, same as getLastPosition, so
        // callers cannot tell an empty chapter from page 0.
        return null == pageInfo ? 0 : pageInfo.startIndex;
    }

    @Override
    public int getLastPosition() {
        PageInfo pageInfo = getPageInfo(getCurrentChapterIndex());
        return null == pageInfo ? 0 : pageInfo.endIndex;
    }
}
