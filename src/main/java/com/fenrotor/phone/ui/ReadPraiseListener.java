/*
 * Finishes chapter loading in the reader once the praise request returns. On success, it first
 * stores the list on the comic detail and the preload manager. On both success and error, it shows
 * the chapter content, runs the 3G reminder check and stops the loading view.
 */
package com.fenrotor.phone.ui;

import com.fenrotor.core.visit.Visitor;

import java.util.ArrayList;

class ReadPraiseListener
  implements Visitor.SimpleVisitorListener
{
    final ComicReadActivity activity;
    final int position;

    ReadPraiseListener(ComicReadActivity activity, int position)
    {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onCompelete(Object tag, Object result)
    {
        ArrayList list = (ArrayList)result;
        activity.comicDetail.setPraiseItems(list);
        activity.preLoadManager.updatePraiseData(list, this.position);
        activity.showChapterContent();
        activity.check3GRemind();
        activity.loadingView.onStop();
    }

    @Override
    public void onError(Object o, int i, String s) {
        activity.showChapterContent();
        activity.check3GRemind();
        activity.loadingView.onStop();
    }
}
