/*
 * Popup window offering sharing to four targets in one of three modes fixed at construction. The
 * constructor gets the share agent and inflates the layout for the mode; bindListeners then wires
 * the detail layout to this class's onClick and the crop layouts to CropShareClickListener and
 * PopupCancelListener. Callers set title, content, image, Weibo suffix and comic ids through
 * setters, and shareTo reads them when a target is clicked and passes them to the agent. mode,
 * shareAgent and cropBitmap are package-visible so the helper listeners can read them.
 */
package com.fenrotor.phone.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.phone.manager.UmengShareAgent;
import com.u17.dailycomic.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

public class TucaoSharePopup extends PopupWindow implements View.OnClickListener {
    /**
     * Mode 0 uses the full-screen detail layout handled by onClick; 1 and 2 use the 230 dp crop
     * layout, and 2 also hides the picture, dividers and cancel text and leaves the popup
     * unfocusable.
     */
    public static final int MODE_COMIC_DETAIL = 0;
    public static final int MODE_CROP_PIC = 1;
    public static final int MODE_CROP_PIC_ONLY = 2;

    private RelativeLayout friendsLayout, qqLayout, weixinLayout, weiboLayout;
    private ImageView cropFriendsIcon, cropQqIcon, cropWeixinIcon, cropWeiboIcon;
    private LinearLayout friendsRoot, commonRoot;
    private View shareView;
    /**
     * -1 means unset; shareTo passes the pair to the agent only when at least one of them is set.
     */
    private int comicId = -1, chapterId = -1;
    private String shareTitle, shareContent, imagePath, weiboSuffix;
    /**
     * Read by CropShareClickListener to decide whether to dismiss before sharing.
     */
    int mode;
    UmengShareAgent shareAgent;
    Bitmap cropBitmap;

    /**
     * Field initializers run before the constructor body, so this listener exists when initViews
     * calls bindListeners.
     */
    View.OnClickListener cropClickListener = new CropShareClickListener(this);
    private Activity activity;

    public TucaoSharePopup(Activity context, int mode) {
        super(context);
        activity = context;
        this.mode = mode;
        shareAgent = UmengShareAgent.getInstance(context);
        // mode must be set before this call, since every branch of view building depends on it.
        initViews(context);
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setImagePath(String path) {
        this.imagePath = path;
        // Shows the file only in MODE_CROP_PIC; shareTo shares the path whenever it is non-empty.
        loadCropImage(path);
    }

    public void setCropBitmap(Bitmap bmp) {
        this.cropBitmap = bmp;
        View contentView = getContentView();
        // The lookup is null-checked here, unlike in loadCropImage.
        ImageView imageView = (ImageView) contentView.findViewById(R.id.id_crop_pic_entity);
        if (mode == MODE_CROP_PIC) {
            if (bmp != null && imageView != null) {
                imageView.setImageBitmap(bmp);
            }
        } else if (mode == MODE_CROP_PIC_ONLY) {
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    public void setShareListener(UmengShareAgent.ImageTucaoShareListener listener) {
        if (shareAgent != null)
            shareAgent.setImageTucaoListener(listener);
    }

    /**
     * Shares the picture at this url; unlike setImagePath nothing is shown.
     */
    public void setImageUrl(String url) {
        this.imagePath = url;
    }

    public void setWeiboSuffix(String suffix) {
        this.weiboSuffix = suffix;
    }

    private void loadCropImage(String path) {
        if (mode == MODE_CROP_PIC) {
            // path must be non-null; new File(null) throws NullPointerException.
            Uri uri = Uri.fromFile(new File(path));
            View contentView = getContentView();
            ImageView imageView = (ImageView) contentView.findViewById(R.id.id_crop_pic_entity);
            imageView.setImageURI(uri);
        }
    }

    private void initViews(Activity context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (mode == MODE_COMIC_DETAIL) {
            shareView = mInflater.inflate(R.layout.ui_comic_detail_share, null);
            friendsRoot = (LinearLayout) shareView
                    .findViewById(R.id.id_share_root_f);
            commonRoot = (LinearLayout) shareView
                    .findViewById(R.id.id_share_root_c);
            friendsLayout = (RelativeLayout) shareView
                    .findViewById(R.id.ui_comic_detail_share_friends);
            qqLayout = (RelativeLayout) shareView
                    .findViewById(R.id.ui_comic_detail_share_qq);
            weixinLayout = (RelativeLayout) shareView
                    .findViewById(R.id.ui_comic_detail_share_weixin);
            weiboLayout = (RelativeLayout) shareView
                    .findViewById(R.id.ui_comic_detail_share_weibo);
            // The detail layout fills the window; its two roots are bound separately in
            // bindListeners.
            this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        } else if (mode == MODE_CROP_PIC || mode == MODE_CROP_PIC_ONLY) {
            shareView = mInflater.inflate(R.layout.ui_crop_pic_share_detail, null);
            cropFriendsIcon = (ImageView) shareView.findViewById(R.id.id_crop_share_friends);
            cropQqIcon = (ImageView) shareView.findViewById(R.id.id_crop_share_qq);
            cropWeixinIcon = (ImageView) shareView.findViewById(R.id.id_crop_share_weixin);
            cropWeiboIcon = (ImageView) shareView.findViewById(R.id.id_crop_share_weibo);

            TextView titleTV = (TextView) shareView.findViewById(R.id.tv_title);
            TextView infoTV = (TextView) shareView.findViewById(R.id.tv_content);
            ImageView cropImgView = (ImageView) shareView.findViewById(R.id.id_crop_pic_entity);
            ImageView divider = (ImageView) shareView.findViewById(R.id.crop_pic_divider);
            ImageView bottomDivider = (ImageView) shareView.findViewById(R.id.iv_bottom_divider);
            TextView cancelTv = (TextView) shareView.findViewById(R.id.id_crop_share_pic_cancel);

            // Crop-only mode shows the text rows and hides the picture, both dividers and the
            // cancel text.
            if (mode == MODE_CROP_PIC_ONLY) {
                //显示标题和内容,隐藏图片、分隔线和取消按钮
                titleTV.setVisibility(View.VISIBLE);
                infoTV.setVisibility(View.VISIBLE);
                cropImgView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                bottomDivider.setVisibility(View.GONE);
                cancelTv.setVisibility(View.GONE);
            }
            this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            // Crop layouts are a fixed 230 dp strip across the full width.
            this.setHeight(ContextUtil.dip2px(context, 230f));
        }

        this.setContentView(shareView);

        // Fully transparent background, so only the inflated layout is visible.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        if (mode != MODE_CROP_PIC_ONLY) {
            this.setFocusable(true);
            shareView.setFocusable(true);
            shareView.setFocusableInTouchMode(true);
            // This branch never runs in MODE_CROP_PIC_ONLY, so this always passes false.
            setOutsideTouchable(mode == MODE_CROP_PIC_ONLY ? true : false);
        } else {
            // An unfocusable popup does not take key input, leaving the window beneath
            // interactive.
            this.setFocusable(false);
            this.setOutsideTouchable(false);
        }

        bindListeners(shareView);
    }

    private void bindListeners(View contentView) {
        // Bound in every mode; it dismisses on Back when the content view receives the key.
        this.getContentView().setOnKeyListener(new PopupKeyDismissListener(this));
        if (mode == MODE_COMIC_DETAIL) {
            friendsLayout.setOnClickListener(this);
            qqLayout.setOnClickListener(this);
            weixinLayout.setOnClickListener(this);
            weiboLayout.setOnClickListener(this);
            // A click on friendsRoot goes to onClick, which dismisses with no share target;
            // commonRoot consumes every touch on it.
            friendsRoot.setOnClickListener(this);
            commonRoot.setOnTouchListener(new PopupTouchBlocker(this));
        } else if (mode == MODE_CROP_PIC || mode == MODE_CROP_PIC_ONLY) {
            View tv = contentView.findViewById(R.id.id_crop_share_pic_cancel);
            tv.setOnClickListener(new PopupCancelListener(this));

            cropFriendsIcon.setOnClickListener(cropClickListener);
            cropQqIcon.setOnClickListener(cropClickListener);
            cropWeixinIcon.setOnClickListener(cropClickListener);
            cropWeiboIcon.setOnClickListener(cropClickListener);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ui_comic_detail_share_friends:
            case R.id.ui_comic_detail_share_qq:
            case R.id.ui_comic_detail_share_weixin:
            case R.id.ui_comic_detail_share_weibo:
            case R.id.id_share_root_f:
                // Dismisses before sharing; for id_share_root_f shareTo finds no target, so only
                // the comic info step can run.
                this.dismiss();
                shareTo(v.getId());
                break;
        }
    }

    private void shareTo(int id) {
        SHARE_MEDIA share = null;
        switch (id) {
            case R.id.ui_comic_detail_share_friends:
                share = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.ui_comic_detail_share_weixin:
                share = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.ui_comic_detail_share_qq:
                share = SHARE_MEDIA.QQ;
                break;
            case R.id.ui_comic_detail_share_weibo:
                share = SHARE_MEDIA.SINA;
                // Appends the suffix once: content that already contains it is left alone, so
                // repeated Weibo shares do not stack it. The change stays in shareContent.
                if (!TextUtils.isEmpty(shareContent) && !TextUtils.isEmpty(weiboSuffix) && !shareContent.contains(weiboSuffix)) {
                    shareContent += weiboSuffix;
                }
                break;
        }

        // One set id is enough; the other one is passed on as -1.
        if (comicId != -1 || chapterId != -1) {
            shareAgent.setComicInfo(comicId, chapterId);
        }

        if (share != null) {
            // Without an image path the crop bitmap, possibly null, is shared; the two overloads
            // take weiboSuffix in different argument positions.
            if (TextUtils.isEmpty(imagePath)) {
                shareAgent.share(share, shareTitle, shareContent, weiboSuffix, cropBitmap);
            } else {
                shareAgent.share(share, shareTitle, shareContent, imagePath, weiboSuffix);
            }
        }
    }

    public void setComicInfo(int comicId, int chapterId) {
        this.comicId = comicId;
        this.chapterId = chapterId;
    }
}
