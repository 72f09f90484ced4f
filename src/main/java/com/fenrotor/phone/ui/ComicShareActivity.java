/*
 * Share screen that reads what to share from its launching intent and sends it to one of four
 * platforms through the Umeng share agent. onCreate builds the title, text, cover and link either
 * from a parcelled comic detail (type 0) or from chapter extras (type 1). initData wires clicks on
 * the views found by initViews, so it must run after initViews. Tapping the outer layer closes the
 * screen, and activity results are passed back to the agent.
 */
package com.fenrotor.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenrotor.phone.manager.UmengShareAgent;
import com.fenrotor.phone.model.ComicDetail;
import com.u17.dailycomic.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**漫画分享
 *
 */

public class ComicShareActivity extends BaseActivity implements View.OnClickListener {
    /**
     *分享类型参数的键
     */
    public static String EXTRA_SHARE_TYPE = "ShareType";
    /**
     * 漫画详情参数的键
     */
    public static final String EXTRA_COMIC_DETAIL = "COMIC_DETAIL";
    /**
     * Created in a field initialiser during construction, with this activity as its context, so it
     * already exists before onCreate runs.
     */
    UmengShareAgent shareAgent = UmengShareAgent.getInstance(this);
    /**
     * Inner share panel. ShareTouchBlocker consumes its touches, so taps inside the panel are not
     * treated as taps on the outer layer that closes the screen.
     */
    private LinearLayout panelRoot;
    /**
     * Outer layer; a tap on it finishes the activity.
     */
    private LinearLayout closeRoot;
    /**
     *微信朋友圈
     */
    private RelativeLayout friendsButton;
    /**
     *QQ
     */
    private RelativeLayout qqButton;
    /**
     * 微信好友
     */
    private RelativeLayout weixinButton;
    private RelativeLayout weiboButton;
    /**
     * Payload used by shareTo. onCreate sets all four of these to empty strings before it reads
     * any extras.
     */
    private String shareTitle;
    private String shareText;
    private String coverUrl;
    /**
     *漫画详情
     */
    private ComicDetail comicDetail;
    private String shareUrl;
    /**
     *点击分享的类型
     */
    private int shareType = -1;
    /**
     *漫画名称
     */
    public String comicName;
    /**
     *章节id
     */
    private int chapterId;
    /**
     *章节名称
     */
    private String chapterName;

    /**
     *读取分享参数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without an intent, every payload field stays null and shareType keeps its initial -1.
        if (intent != null) {
            try {

                // Set before the extras are read, so an exception further down still leaves empty
                // strings rather than nulls for shareTo.
                shareUrl = "";
                coverUrl = "";
                shareText = "";
                shareTitle = "";

                // getExtras() returns null when the intent carries no extras. The exception that
                // follows is caught below, and shareType keeps -1.
                shareType = intent.getExtras().getInt(EXTRA_SHARE_TYPE);

                switch (shareType) {
                    //分享漫画
                    case 0:
                        comicDetail = intent.getExtras().getParcelable(EXTRA_COMIC_DETAIL);
                        if (comicDetail != null) {
                            shareTitle = comicDetail.getName();
                            // Long descriptions are cut to their first 80 characters and given an
                            // ellipsis. A 100-character text becomes 80 characters plus ……, while
                            // an 80-character text is kept whole.
                            if (comicDetail.getDescription().length() > 80) {
                                shareText = comicDetail.getDescription().substring(0, 80) + "……";
                            } else {
                                shareText = comicDetail.getDescription();
                            }
                            coverUrl = comicDetail.getCover();
                            shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.u17.dailycomic";
                        }
                        break;
                    //分享章节
                    case 1:
                        // Missing string extras are null and appear as "null" in the built title
                        // and text. A missing CHAPTERID reads as 0.
                        comicName = intent.getExtras().getString("COMICNAME");
                        chapterName = intent.getExtras().getString("CHAPTERNAME");
                        chapterId = intent.getExtras().getInt("CHAPTERID");
                        coverUrl = intent.getExtras().getString("IMAGE");
                        // For example, chapter "Ch 5" of comic "X" gives the title "Ch 5(X)".
                        shareTitle = chapterName + "(" + comicName + ")";
                        shareText = "骚年，我们都在看的漫画" + comicName + "你还在等什么呢？";
                        shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.u17.dailycomic";
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ui_comic_detail_share;
    }
    /**
     * 实例化视图组件
     */
    @Override
    protected void initViews() {
        closeRoot = (LinearLayout) findViewById(R.id.id_share_root_f);
        panelRoot = (LinearLayout) findViewById(R.id.id_share_root_c);
        friendsButton = (RelativeLayout) findViewById(R.id.ui_comic_detail_share_friends);
        qqButton = (RelativeLayout) findViewById(R.id.ui_comic_detail_share_qq);
        weixinButton = (RelativeLayout) findViewById(R.id.ui_comic_detail_share_weixin);
        weiboButton = (RelativeLayout) findViewById(R.id.ui_comic_detail_share_weibo);
    }

    @Override
    protected void initData() {

        friendsButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        closeRoot.setOnClickListener(this);
        panelRoot.setOnTouchListener(new ShareTouchBlocker(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_share_root_f:
                finish();
                break;
            case R.id.ui_comic_detail_share_friends:
            case R.id.ui_comic_detail_share_weixin:
            case R.id.ui_comic_detail_share_qq:
            case R.id.ui_comic_detail_share_weibo:
                shareTo(v.getId());
                break;
        }
    }

    /**
     * Maps a button id to its platform. An id with no platform leaves media null, and nothing is
     * shared.
     */
    private void shareTo(int resId) {
        SHARE_MEDIA media = null;
        switch (resId) {
            case R.id.ui_comic_detail_share_friends:
                media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.ui_comic_detail_share_weixin:
                media = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.ui_comic_detail_share_qq:
                media = SHARE_MEDIA.QQ;
                break;
            case R.id.ui_comic_detail_share_weibo:
                media = SHARE_MEDIA.SINA;
                break;
        }
        if (media != null) {
            // Type 3 shares the app itself, using string resources and a fixed link, and ignores
            // the fields prepared in onCreate.
            if (shareType == 3){
                shareAgent.share(media, getResources().getString(R.string.app_name),
                        getResources().getString(R.string.app_share),
                        "http://a.app.qq.com/o/simple.jsp?pkgname=com.u17.dailycomic");
            }else{
                // Every other type, including -1 when the intent could not be read, shares the
                // title, text, cover and link prepared in onCreate.
                shareAgent.share(media, shareTitle, shareText, coverUrl, shareUrl);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UmengShareAgent.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }
}
