/*
 * Orders download list entries by the start time of their comic, earliest first. An entry that is
 * null, or whose comic info is null, sorts before a non-null one, and two such nulls compare
 * equal. compare casts both arguments, so every element must be a LoadViewComicInfo or null.
 */
package com.fenrotor.phone.ui.fragment;

import com.fenrotor.phone.db.entity.DownLoadComicInfo;
import com.fenrotor.phone.model.LoadViewComicInfo;

import java.util.Comparator;

final class DownloadComicStartTimeComparator implements Comparator {
    /**
     * 下载漫画的排序器,根据加入下载的时间的顺序
     */
    public int compareByStartTime(LoadViewComicInfo loadViewComicInfo1,
                                  LoadViewComicInfo loadViewComicInfo2) {
        int result = 0;
        if (loadViewComicInfo1 == null) {
            result = loadViewComicInfo2 == null ? 0 : -1;
        } else {
            if (loadViewComicInfo2 == null) {
                result = 1;
            } else {
                final DownLoadComicInfo comicOne = loadViewComicInfo1.getComicInfo();
                final DownLoadComicInfo comicTwo = loadViewComicInfo2.getComicInfo();
                // The same null-first rule is applied a second time, to the comic info inside two
                // non-null entries.
                if (comicOne == null) {
                    result = comicTwo == null ? 0 : -1;
                } else if (comicTwo == null) {
                    result = 1;
                } else {
                    // For example, start times 100 and 250 give -1, so the earlier download comes
                    // first. Equal times give 0.
                    if (comicOne.getStartTime() > comicTwo.getStartTime()) {
                        result = 1;
                    } else if (comicOne.getStartTime() < comicTwo.getStartTime()) {
                        result = -1;
                    } else {
                        result = 0;
                    }
                }
            }
        }

        return result;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByStartTime((LoadViewComicInfo) lhs, (LoadViewComicInfo) rhs);
    }
}
