/*
 * Handles a loaded praise list for one chapter position. It stores the list on the comic detail
 * and the preload manager directly in the callback, then posts PraiseListUpdater to refresh the
 * adapter on the UI thread. Errors are ignored.
 */
package com.fenrotor.phone.ui;

import com.fenrotor.core.visit.Visitor;

import java.util.ArrayList;

class PraiseListListener
    implements Visitor.SimpleVisitorListener
{
    final ComicDetailActivity activity;
    final int position;

    PraiseListListener(ComicDetailActivity activity, int position)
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
        activity.runOnUiThread(new PraiseListUpdater(this, list));
    }

    @Override
    public void onError(Object object, int i, String message) {
    }
}
