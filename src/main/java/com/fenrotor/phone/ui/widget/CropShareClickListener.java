/*
 * Click handler for the crop layout's share icons: it maps the clicked view id to a share target
 * and passes the popup's crop bitmap to its share agent. Ids other than the four icons leave share
 * null, so nothing is shared.
 */
package com.fenrotor.phone.ui.widget;

import android.view.View;

import com.u17.dailycomic.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

class CropShareClickListener implements View.OnClickListener {
	final TucaoSharePopup popup;

	CropShareClickListener(TucaoSharePopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		SHARE_MEDIA share = null;
		// In crop-only mode the popup stays open after a target is picked.
		if (popup.mode != TucaoSharePopup.MODE_CROP_PIC_ONLY) {
			popup.dismiss();
		}
		switch (v.getId()) {
			case R.id.id_crop_share_friends:
				share = SHARE_MEDIA.WEIXIN_CIRCLE;
				break;
			case R.id.id_crop_share_qq:
				share = SHARE_MEDIA.QQ;
				break;
			case R.id.id_crop_share_weibo:
				share = SHARE_MEDIA.SINA;
				break;
			case R.id.id_crop_share_weixin:
				share = SHARE_MEDIA.WEIXIN;
				break;
		}
		if (share != null) {
			popup.shareAgent.share(share, popup.cropBitmap);
		}
	}
}
