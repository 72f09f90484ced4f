/*
 * Opens ComicReadActivity for the captured comic and chapter ids, passed as the "comic_id" and
 * "chapter_id" extras, using the adapter's context2 to build and start the intent.
 */
package com.fenrotor.phone.ui.adapter.binder;

import android.content.Intent;
import android.view.View;

import com.fenrotor.phone.ui.ComicReadActivity;

class OpenChapterClickListener implements View.OnClickListener {
    final RecommendAdapter adapter; final int comicId; final int chapterId;
    OpenChapterClickListener(RecommendAdapter adaptero, int comicIdo, int chapterIdo) {
        adapter = adaptero; comicId = comicIdo; chapterId = chapterIdo;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context2, ComicReadActivity.class);
        intent.putExtra("comic_id", comicId);
        intent.putExtra("chapter_id", chapterId);
        adapter.context2.startActivity(intent);
    }
}
