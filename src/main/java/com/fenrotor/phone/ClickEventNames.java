/*
 * Holds only public static final String constants, grouped by screen, with no state or methods.
 * Most are lower snake_case event ids ending in an action such as _click, _entry or _quit. The
 * rest are readable Chinese labels: page names, login channel labels and navigation paths whose
 * steps are joined by '-'.
 */
package com.fenrotor.phone;

public class ClickEventNames {

    //主页
    public static final String MainAppShareClick="main_app_share_click";
    public static final String MainWeekListClick="main_week_list_click";
    public static final String MainDotsClick="main_dots_click";

    //登录及页面标签
    public static final String WeixinLoginLabel = "微信登录";
    public static final String WeiboLoginLabel = "微博登录";
    public static final String QqLoginLabel = "QQ登录";
    public static final String AvatarLoginButton = "头像登录按钮";
    public static final String SideMenuLabel = "侧滑菜单";
    public static final String ContinueReadLabel = "继续阅读";

    //主页面抽屉部分
    public static final String DrawerBookshelfClick="drawer_navigation_bookshelf_click";
    public static final String DrawerDownloadManageClick="drawer_navigation_downloadmanage_click";
    public static final String DrawerDisplayStyleClick="drawer_display_style_click";
    public static final String DrawerFeedbackClick="drawer_navigation_feedback_click";
    public static final String DrawerLoginClick="drawer_navigation_login_click";
    /**
     * Same prefix as the display style click id but ends in _touchmotion, so the two events keep
     * separate names.
     */
    public static final String DrawerDisplayStyleTouchMotion="drawer_display_style_touchmotion";


    //首页
    public static final String HomePageName="首页";

    //收藏页面
    public static final String FavoritesPageName="我的收藏";

    //浏览记录页面
    public static final String HistoryPageName="浏览记录";

    //下载管理页面
    public static final String DownloadManagePageName="下载管理";


    //漫画阅读页面

    public static final String ComicReadLinkChapterClick="comicread_link_chapter_click";
    public static final String ComicReadCommentClick="comicread_comment_click";
    public static final String ComicReadChapterShareClick="comicread_chapter_share_click";
    public static final String ComicReadPraiseClick="comicread_praise_click";
    public static final String ComicReadCropScreenClick="comicread_crop_screen_click";
    public static final String ComicReadGestureClick="comicread_greture_click";

    /**
     * Path label: each '-' separated step is one screen or action in order, ending at the like.
     */
    public static final String ReadAreaTapLikePath="点击阅读中间区域-呼出操作栏-点赞";
    public static final String SwipeChapterTransitionLike="滑动到章节过渡-点赞";

    /**
     * A page name, not an event id, like the other *PageName constants.
     */
    public static final String ComicReadPageName="漫画阅读页";

    //漫画详情页面

    public static final String ComicDetailPageName="漫画详情页";
    public static final String ComicDetailShareClick="comicdetail_share_click";
    public static final String ComicDetailFavoriteClick="comicdetail_favorite_click";
    public static final String ComicDetailReadClick="comicdetail_read_click";
    public static final String ComicDetailDescriptionClick="comicdetail_description_click";

    /**
     * Each path starts at the entry screen and ends at the screen reached, for example home
     * banner, then detail, then reading.
     */
    public static final String HomeBannerComicDetailReadPath="首页轮播-漫画详情-漫画阅读";
    public static final String HomeWeekComicListDetailPath="首页星期列表-漫画列表-漫画详情";
    public static final String HistoryContinueReadPath="浏览记录-继续阅读-漫画阅读";
    public static final String FavoriteDetailReadPath="我的收藏-漫画详情-漫画阅读";
    public static final String HistoryComicDetailReadPath="浏览记录-漫画详情-漫画阅读";

    //阅读页

    public static final String ReadPageEntry="u17_readpage_entry";
    public static final String ReadPage5SunShow="u17_readpage_5sunshow";
    public static final String ReadPage2SunShow="u17_readpage_2sunshow";
    public static final String ReadPageCreateTucaoClick="u17_readpage_createtucao_click";
    public static final String ReadPageShowTucaoClick="u17_readpage_showtucao_click";
    public static final String ReadPageRemoveTucaoImg="u17_readpage_removetucaoimg";
    public static final String ReadPageMoveTucaoImg="u17_readpage_movetucaoimg";
    public static final String ReadPageClickTucaoImgClick="u17_readpage_clicktucaoimg_click";
    public static final String ReadPageQuit="u17_readpage_quit";
    /**
     * Has no _click suffix and names a state that lasts until the user quits.
     */
    public static final String ReadPageUnshowUntilQuit="u17_readpage_unshow_untilquit";


    //截图页
    public static final String ScreenshotPageEntry="u17_screenshotpage_entry";
    public static final String ScreenshotPageNextStepClick="u17_screenshotpage_nextstep_click";
    public static final String ScreenshotPageQuit="u17_screenshotpage_quit";
    public static final String ScreenshotPageDrag="u17_screenshotpage_drag";


    //编辑页
    public static final String EditPagePaintClick ="u17_editpage_paint_click";
    public static final String EditPageTextClick="u17_editpage_text_click";
    public static final String EditPageColorClick="u17_editpage_color_click";
    public static final String EditPageDragTextClick="u17_editpage_dragtext_click";
    public static final String EditPageDeleteClick="u17_editpage_delete_click";
    public static final String EditPageDiscardChangeClick="u17_editpage_discardchange_click";
    public static final String EditPageCommitClick="u17_editpage_commit_click";


}
