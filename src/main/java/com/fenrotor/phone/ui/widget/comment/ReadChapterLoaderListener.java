/*
 * Answers the list image view's chapter-boundary queries for ReadMainView and always reports that
 * both a next and a previous chapter exist, whatever the owner's state.
 */
package com.fenrotor.phone.ui.widget.comment;

import com.fenrotor.phone.ui.widget.read.ListImageView;

class ReadChapterLoaderListener implements ListImageView.ChapterLoaderListener {

    final ReadMainView owner;

    ReadChapterLoaderListener(ReadMainView o1) {
        owner = o1;
    }

    @Override
    public boolean hasNextChapter() {
        return true;
    }

    @Override
    public boolean hasPreviousChapter() {
        return true;
    }
}
