/*
 * Tracks scrolling in list reading mode. On each scroll it asks the read view for the current
 * chapter and, if its id differs from the activity's, switches the activity's current chapter and
 * chapterId. It shows a toast when reading moves between downloaded and online content, and on
 * every scroll updates the image index. Title, praise state and toolbar badges are refreshed only
 * when the chapter changed.
 */
package com.fenrotor.phone.ui;

import com.fenrotor.phone.log.LogUtil;
import com.fenrotor.phone.model.WrappedChapterDetail;
import com.fenrotor.phone.ui.widget.read.PageScrollListener;

class PortPageListener implements PageScrollListener {
    final ComicReadActivity activity;

    PortPageListener(ComicReadActivity a) {
                activity = a;
    }

    @Override
    public void onPageChanged(int position) {}

    @Override
    public void onPageScrolled(int position) {
                LogUtil.writeLogToFile(ComicReadActivity.TAG + " onEnterPort", "position:" + position);
                WrappedChapterDetail detail = activity.readView.getListModeCurrentChapterDetail();
                boolean chapterChanged = false;
                // Nothing changes until the current chapter detail and its JSON result are loaded.
                if (activity.currentChapterDetail != null
                && activity.currentChapterDetail.getJsonResult() != null) {
                    if (detail != null && detail.getChapterId() != activity.currentChapterDetail.getChapterId()) {
                    // Example: moving from a downloaded chapter to one that is not downloaded
                    // shows the online-reading toast and runs check3GRemind; when both chapters
                    // share the same download state, no toast is shown.
                    if (activity.currentChapterDetail.isDownLoaded() != detail.isDownLoaded()) {
                        if (detail.isDownLoaded()) {
                            activity.showToast("当前已经转为离线阅读");
                        } else {
                            activity.showToast("当前已经转为在线阅读");
                            activity.check3GRemind();
                        }
                    }
                    activity.currentChapterDetail = detail;
                    activity.chapterId = detail.getChapterId();
                    chapterChanged = true;
                }
                if (activity.comicDetail != null && activity.currentChapterDetail != null) {
                    activity.curImageIndex = activity.readView.getImageIndex2(position);
                    if (chapterChanged) {
                        activity.updateChapterTitle();

                        activity.updatePraiseSelected();
                        activity.refreshToolbarBadges();
                    }
                }
            }
            }
    }
