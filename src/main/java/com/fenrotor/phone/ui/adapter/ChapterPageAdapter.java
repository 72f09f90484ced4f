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

    @Override
    public int getPageCount() {
        PageInfo pageInfo = getPageInfo(getCurrentChapterIndex());
        // Page count covers the inclusive range first..last of the current chapter, e.g. first 10,
        // last 14 gives 5 pages; 0 when no page info exists.
        return null == pageInfo ? 0 : pageInfo.last - pageInfo.first + 1;
    }

    @Override
    public boolean selectPage(int selectedIndex, WrappedChapterDetail wrappedChapterDetail) {
        // Returns false when chapters or pages are empty, without touching selectedPage.
        boolean result = false;
        if (!DataTypeUtils.isEmpty(chapters) && !DataTypeUtils.isEmpty(pages)) {
            int pSize = pages.size();

            // 超出界限
            if (selectedIndex < 0 || selectedIndex >= pSize) {
                return result;
            }

            this.selectedPage = selectedIndex;

            // The chapter is loaded after selectedPage is set, so the load sees the new page, and
            // listeners are notified only afterwards.
            loadChapter(wrappedChapterDetail);

            notifyPageChanged();

            result = true;
        }

        return result;
    }

    @Override
    public PageInfo getPageInfo(int chapterCode) {

        return super.getPageInfo(chapterCode);
    }

    @Override
    public void onPageSelected(int pageId) {
        // returns directly
    }

    @Override
    public int getFirstPage() {
        PageInfo pageInfo = getPageInfo(getCurrentChapterIndex());
        // Falls back to 0 when the current chapter has no page info, same as getLastPage, so
        // callers cannot tell an empty chapter from page 0.
        return null == pageInfo ? 0 : pageInfo.first;
    }

    @Override
    public int getLastPage() {
        PageInfo pageInfo = getPageInfo(getCurrentChapterIndex());
        return null == pageInfo ? 0 : pageInfo.last;
    }
}
