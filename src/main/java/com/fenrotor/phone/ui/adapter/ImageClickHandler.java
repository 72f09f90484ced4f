/*
 * Routes clicks on list items. An item in state 800009 is reloaded in place through loadImage. Any
 * other click goes to the adapter's handler as a Message: its what is the item's state code, and
 * its data holds the comic id, chapter id, position and click type.
 */
package com.fenrotor.phone.ui.adapter;

import android.os.Bundle;
import android.os.Message;

import com.fenrotor.phone.model.ImageHelper;
import com.fenrotor.phone.ui.widget.read.ListImageView;

class ImageClickHandler implements ListImageView.OnItemClickListener {
    final PageAdapter pageAdapter;

    ImageClickHandler(PageAdapter pageadapter) {
        pageAdapter = pageadapter;
    }

    @Override
    public void onItemClick(int position, ImageHelper helper, int msg) {
        if (helper.getStateCode() == 800009) {
            // loadImage accepts state 800009, so this restarts the fetch for the same row.
            pageAdapter.loadImage(position, false, true);
        } else {
            Message message = pageAdapter.handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("comicId", helper.getComicId());
            bundle.putInt("chapterId", helper.getChapterId());
            bundle.putInt("position", position);
            bundle.putInt("clicktype", msg);
            message.setData(bundle);
            message.what = helper.getStateCode();
            pageAdapter.handler.sendMessage(message);
        }
    }
}
