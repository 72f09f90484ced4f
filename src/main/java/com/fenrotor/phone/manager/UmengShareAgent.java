/*
 * Wraps the Umeng social SDK as a process-wide singleton that shares text, links and images from
 * the most recently supplied activity. Each share call registers the QQ/QZone or WeChat handlers
 * for the chosen medium, sets content and image, and posts with one shared listener. On success
 * that listener shows a toast, reports the share to the server for the comic and chapter set by
 * setComicInfo, bumps the share count in the praise manager and tells an optional image listener.
 * On failure it clears the comic info and shows the error code.
 */
package com.fenrotor.phone.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.api.ApiRequests;
import com.fenrotor.phone.model.PraiseItem;
import com.fenrotor.phone.ui.ComicReadActivity;
import com.fenrotor.phone.ui.TabMainActivity;
import com.u17.dailycomic.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class UmengShareAgent {
	public static final String TAG = "UmengShareAgent";
	public static final boolean DEBUG = false;
	// 微信关键参数
	private static final String WX_APPID = "YOUR_WX_APPID";
	private static final String WX_APPSECRET = "YOUR_WX_APPSECRET";

	// 企鹅分享关键参数
	private static final String QQ_APPID = "YOUR_QQ_APPID";
	private static final String QQ_APPKEY = "YOUR_QQ_APPKEY";

	// 微博需要的配置
	private static final String SINA_CALLBACK_URL = "http://sns.whalecloud.com/sina2/callback";

	/**
	 * Replaced on every getInstance call, so handlers, toasts and requests all use whichever
	 * activity asked last.
	 */
	static Activity mActivity;
	private static UmengShareAgent mAgent;
	final UMSocialService mController;
	ImageTucaoShareListener mImageTucaoShareListner;
	/*分享成功时需要向服务器报告，记录分享的最后阅读的章节Id*/
	int chpaterId = -1;
	/**
	 * -1 in either id means no comic is set; both ids return to -1 after a server report or a
	 * failed share.
	 */
	private int comicId = -1;
	
	private UmengShareAgent() {
		// Created once, with a fixed descriptor, and shared by every share call.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		configPlatforms();
	}

	public static UmengShareAgent getInstance(Activity activity) {
		mActivity = activity;
		if (mAgent == null) {
			mAgent = new UmengShareAgent();
		}
		return mAgent;
	}

	/**
	 * 配置分享平台参数</br>
	 */
	private void configPlatforms() {
		// 添加新浪SSO授权
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSinaCallbackUrl(SINA_CALLBACK_URL);
		// The SDK's own toasts are closed; share feedback comes from setShareToast in
		// mSnsPostListener.
		mController.getConfig().closeToast();
	}

	/**
	 * 添加微信、微信朋友圈平台分享
	 * @param title
	 * @param url
	 */
	private void addWXPlatform(String title, String url) {
		// Registers two handlers with the same title and target link: a plain chat share and one
		// set to post to the circle.
		UMWXHandler wxHandler = new UMWXHandler(mActivity, WX_APPID, WX_APPSECRET);
		wxHandler.addToSocialSDK();
		wxHandler.setTitle(title);
		wxHandler.setTargetUrl(url);
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(mActivity, WX_APPID, WX_APPSECRET);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.setTitle(title);
		wxCircleHandler.setTargetUrl(url);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * 添加QQ、QZone平台支持
	 * @param title
	 * @param url
	 */
	private void addQQQZonePlatform(String title, String url) {
		// QQ gets the title and target link; QZone is registered with the same app id and key but
		// with no title or link here.
		String appId = QQ_APPID;
		String appKey = QQ_APPKEY;
		// 添加QQ支持, 并且设置QQ分享内容的target url
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity, appId, appKey);
		qqSsoHandler.setTargetUrl(url);
		qqSsoHandler.setTitle(title);
		qqSsoHandler.addToSocialSDK();
		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity, appId, appKey);
		qZoneSsoHandler.addToSocialSDK();
	}

	/**
	 * 分享带图片的内容，没有图片地址时使用应用图标
	 */
	public void share(SHARE_MEDIA medis, String title, String content, String picUrl, String url) {
		// Handlers are added again on every call so they carry this call's title and link; other
		// media use only the content and image.
		if (medis == SHARE_MEDIA.QQ || medis == SHARE_MEDIA.QZONE) {
			addQQQZonePlatform(title, url);
		} else if (medis == SHARE_MEDIA.WEIXIN || medis == SHARE_MEDIA.WEIXIN_CIRCLE) {
			addWXPlatform(title, url);
		}
		mController.setShareContent(content);
		// An empty or null picUrl falls back to the launcher icon.
		if (TextUtils.isEmpty(picUrl)) {
			mController.setShareMedia(new UMImage(mActivity, R.mipmap.ic_launcher));
		} else {
			mController.setShareMedia(new UMImage(mActivity, picUrl));
		}
		mController.postShare(mActivity, medis, mSnsPostListener);
	}
	
	public void share(SHARE_MEDIA medis, String title, String content, String url, Bitmap thumb){
		if (medis == SHARE_MEDIA.QQ || medis == SHARE_MEDIA.QZONE) {
			addQQQZonePlatform(title, url);
		} else if (medis == SHARE_MEDIA.WEIXIN || medis == SHARE_MEDIA.WEIXIN_CIRCLE) {
			addWXPlatform(title, url);
		}
		mController.setShareContent(content);
		// A null thumbnail falls back to the launcher icon.
		if(thumb!=null){
			mController.setShareMedia(new UMImage(mActivity, thumb));
		}else{
			mController.setShareMedia(new UMImage(mActivity, R.mipmap.ic_launcher));
		}
		mController.postShare(mActivity, medis, mSnsPostListener);
	}

	/**
	 * 分享文字内容，配图为应用图标
	 */
	public void share(SHARE_MEDIA medis, String title, String content, String url) {
		if (medis == SHARE_MEDIA.QQ || medis == SHARE_MEDIA.QZONE) {
			addQQQZonePlatform(title, url);
		} else if (medis == SHARE_MEDIA.WEIXIN || medis == SHARE_MEDIA.WEIXIN_CIRCLE) {
			addWXPlatform(title, url);
		}
		mController.setShareMedia(new UMImage(mActivity, R.mipmap.ic_launcher));
		mController.setShareContent(content);
		mController.postShare(mActivity, medis, mSnsPostListener);
	}

	public void share(SHARE_MEDIA medis, String imgUrl) {
		if (medis == SHARE_MEDIA.QQ || medis == SHARE_MEDIA.QZONE) {
			// Image-only share: title, link and text are all empty strings.
			addQQQZonePlatform("", "");
		} else if (medis == SHARE_MEDIA.WEIXIN || medis == SHARE_MEDIA.WEIXIN_CIRCLE) {
			addWXPlatform("", "");
		}
		mController.setShareContent("");
		mController.setShareMedia(new UMImage(mActivity, imgUrl));
		mController.postShare(mActivity, medis, mSnsPostListener);
	}

	public void share(SHARE_MEDIA medis, Bitmap originBitmap) {
		if (medis == SHARE_MEDIA.QQ || medis == SHARE_MEDIA.QZONE) {
			addQQQZonePlatform("", "");
		} else if (medis == SHARE_MEDIA.WEIXIN || medis == SHARE_MEDIA.WEIXIN_CIRCLE) {
			addWXPlatform("", "");
		}
		mController.setShareContent("");
		mController.setShareMedia(new UMImage(mActivity, originBitmap));
		mController.postShare(mActivity, medis, mSnsPostListener);
	}

	final void setShareToast(String msg) {
		// Shows a short toast centred on the current activity.
		Toast result = Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT);
		result.setGravity(Gravity.CENTER, 0, 0);
		result.show();
	}

	/**
	 * 分享回调函数
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Activities forward their onActivityResult here so that an SSO authorisation started by
		// the SDK can finish; request codes with no handler are ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(SHARE_MEDIA media, int eCode, SocializeEntity entity) {
			String str = "";
			// Only code 200 counts as success; -101 is shown as not authorised, and other codes
			// are shown by number only.
			if (eCode == 200) {
				str = "分享成功";
				setShareToast(str);
				submitShareSucToNet();
				// The chapter id is -1 when setComicInfo was not called, and onShareSucc ignores
				// that value.
				U17Comic.getInstance().praiseManager.onShareSucc(chpaterId);
				if (mImageTucaoShareListner != null) {
					mImageTucaoShareListner.onShareSuccess();
				}
			} else {
				resetComicInfo();
				if (eCode == -101) {
					str = "没有授权";
				}
				setShareToast("分享失败[" + eCode + "] " + str);
			}
			// Listeners in the SDK config are cleared after each result, whether the share
			// succeeded or failed.
			mController.getConfig().cleanListeners();
		}
	};
	
	/**
	 * 分享成功向服务器提交分享成功
	 */
	public void submitShareSucToNet() {
		// The report is sent only from the reader or main tab activity, and only when both ids are
		// set.
		if (mActivity instanceof ComicReadActivity || mActivity instanceof TabMainActivity) {
			if(chpaterId != -1 && comicId != -1){
				ApiRequests.requestShareSubmit(new Visitor.SimpleVisitorListener<PraiseItem>() {

					@Override
					public void onCompelete(Object sender, PraiseItem result) {
						// Ids are cleared on either outcome, so each share needs a new
						// setComicInfo call to be reported; only the reader activity receives the
						// returned counts.
						resetComicInfo();
						if(mActivity instanceof ComicReadActivity){
							((ComicReadActivity)mActivity).updatePraise(result, 1);
						} 
					}

					@Override
					public void onError(Object sender, int code, String msg) {    
						resetComicInfo();
					}
				}, mActivity, comicId, chpaterId);
			}
		}  
	}
	
	

	/**
	 * 在启动分享之前，需要设置当前分享漫画的信息，方便分享成功时向服务器报告
	 * 
	 * @param comicId
	 * @param charpterId
	 */
	public void setComicInfo(int comicId,int charpterId) {
		// Must be called before share for the server report and the share count to apply.
		this.comicId = comicId;
		this.chpaterId = charpterId;
	}

	/**
	 * 重置当前分享漫画的信息
	 */
	public void resetComicInfo() {
		chpaterId = -1;
		comicId = -1;
	}
	
	public interface ImageTucaoShareListener {
		public void onShareSuccess();
	}
	
	public void setImageTucaoListener(ImageTucaoShareListener imageTucaoShareListener) {
		this.mImageTucaoShareListner = imageTucaoShareListener;
	}
	
	/**
	 * Lets a caller fire the image share callback directly, outside mSnsPostListener.
	 */
	public void onImageTucaoShareSuccess() {
		if (mImageTucaoShareListner != null) {
			mImageTucaoShareListner.onShareSuccess();
		}
	}
	
}
