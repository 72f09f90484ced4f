/*
 * Sorts stored comic records by ascending start time, and treats every pair as equal until
 * ComicInfoManager has been initialised.
 */
package com.fenrotor.phone.manager.downLoad;

import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.db.entity.DownLoadComicInfo;

import java.util.Comparator;

public class DownLoadComicInfoComprator implements Comparator<DownLoadComicInfo> {

    private ComicInfoManager comicInfoManager = null;

    public DownLoadComicInfoComprator() {
        comicInfoManager = U17Comic.getInstance().getComicInfoManager();
    }

    @Override
    public int compare(DownLoadComicInfo info1, DownLoadComicInfo info2) {
        int result = 0;
        // Equal start times, or an uninitialised manager, give 0, so a stable sort keeps those
        // records in their input order.
        if (comicInfoManager.isInitedData()) {
            if (info1.getStartTime() > info2.getStartTime()) {
                result = 1;
            } else if (info1.getStartTime() < info2.getStartTime()) {
                result = -1;
            }
        }
        return result;
    }

}
