/*
 * Retry-icon handler for the tucao edit fragment. It calls uploadTucao again only if
 * tucaoResult.png still exists in the fragment's file cache.
 */
package com.fenrotor.phone.ui.fragment;

import android.view.View;

class UploadClickListener implements View.OnClickListener {
    final TucaoAddFragment fragment;

    UploadClickListener(TucaoAddFragment tucaoaddfragment) {
        fragment = tucaoaddfragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.fileCache.isExist("tucaoResult.png")) {
            fragment.uploadTucao();
        }

    }
}
