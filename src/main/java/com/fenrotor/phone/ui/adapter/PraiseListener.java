/*
 * Callback for a comment like request: on completion or on error it clears the adapter's praising
 * flag so another request can start. The returned CommentPraiseItem is cast but not otherwise
 * used.
 */
package com.fenrotor.phone.ui.adapter;

import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.model.CommentPraiseItem;

class PraiseListener implements Visitor.SimpleVisitorListener {
    final CommentAdapter adapter;
    PraiseListener(CommentAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onCompelete(Object o, Object o1) {
        onPraiseResult(o, (CommentPraiseItem) o1);
    }

    public void onPraiseResult(Object tag, CommentPraiseItem result) {
        adapter.praising = false;
    }

    @Override
    public void onError(Object o, int i, String s) {
        adapter.praising = false;
    }
}
