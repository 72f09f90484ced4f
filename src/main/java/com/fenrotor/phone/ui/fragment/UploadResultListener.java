/*
 * Receives the result of the tucao upload request. On error it shows a toast with the returned
 * message, hides the progress, shows the retry icon and hides the upload info view. On success it
 * always hides the progress. Only a non-null item that arrives while the fragment is resumed leads
 * to the success toast, the upload info view, storing the item for onReturn and saving the image
 * to the gallery.
 */
package com.fenrotor.phone.ui.fragment;

import android.view.View;
import android.widget.Toast;

import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.model.ImageTucaoItem;

class UploadResultListener implements Visitor.SimpleVisitorListener {

    final TucaoAddFragment fragment;

    UploadResultListener(TucaoAddFragment tucaoaddfragment) {
        fragment = tucaoaddfragment;
    }

    @Override
    public void onCompelete(Object obj, Object obj1) {
        onUploadSuccess(obj, (ImageTucaoItem)obj1);
    }

    @Override
    public void onError(Object obj, int i, String s) {
        Toast.makeText(fragment.activity, (new StringBuilder()).append("\u4e0a\u4f20\u5931\u8d25:").append(s).toString(), Toast.LENGTH_SHORT).show();
        fragment.activity.hideProgress();
        fragment.activity.retryIcon.setVisibility(View.VISIBLE);
        fragment.activity.uploadInfoView.setVisibility(View.GONE);
    }

    public void onUploadSuccess(Object obj, ImageTucaoItem imagetucaoitem) {
        fragment.activity.hideProgress();
        // If the fragment is not resumed when the result arrives, the item is not stored, so
        // onReturn does not hand it back.
        if (imagetucaoitem != null && fragment.isResumed()) {
            Toast.makeText(fragment.activity, "\u4e0a\u4f20\u6210\u529f", Toast.LENGTH_SHORT).show();
            fragment.activity.retryIcon.setVisibility(View.GONE);
            fragment.activity.uploadInfoView.setVisibility(View.VISIBLE);
            //设置下上传成功后的吐槽对象,以便返回的时候使用
            fragment.tucaoItem = imagetucaoitem;
            fragment.saveToGallery();
        }
    }

}
