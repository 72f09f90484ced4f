/*
 * Opens the comic detail screen for one comic: each listener keeps its item's id and starts
 * ComicDetailActivity from the owning adapter's fragment, passing the id as the int extra
 * extra_int_comicid.
 */
package com.fenrotor.phone.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.fenrotor.phone.ui.ComicDetailActivity;

 /*package*/class ComicClickListener implements View.OnClickListener{
     final int comicId;
     final ClassifiDetailFragment.ComicListAdapter owner;
     ComicClickListener(ClassifiDetailFragment.ComicListAdapter adapter, int id){
         this.owner=adapter;
         this.comicId=id;
     }
     @Override
     public void onClick(View v) {
         Intent intent = new Intent(owner.fragment.mActivity, ComicDetailActivity.class);
         intent.putExtra("extra_int_comicid", comicId);
         owner.fragment.startActivity(intent);
     }
 }
