/*
 * Builds request URLs for the comic API from UserPreferences.baseUrl and one path template per
 * endpoint. Every method except getWeixinAccessTokenUrl passes its template and values to
 * buildUrl. buildUrl appends six common parameters: timestamp, version code, device id, login key,
 * market channel and device model. It then fills every placeholder, the caller's first, with
 * String.format. Templates mix %d and %s; %s also accepts the int ids passed to it.
 */
package com.fenrotor.phone.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.UserPreferences;

import java.net.URLEncoder;

public class ApiUrls {

    /**
     * Caller values fill the template's own placeholders first, then the six common values. params
     * must therefore match those placeholders in count and type. Too few throws
     * MissingFormatArgumentException, too many shifts the common values, and a String given for %d
     * throws IllegalFormatConversionException. With no params, len is 0 and only common values are
     * filled.
     */
    private static String buildUrl(Context context, String urlTemplate, Object... params) {
        // A template that already holds a ? past its first character gets & before the common
        // parameters; otherwise it gets ?.
        if (urlTemplate.indexOf("?") > 0)
            urlTemplate += "&";
        else
            urlTemplate += "?";
        urlTemplate += "t=%d&v=%d&deviceId=%s&key=%s&market=%s&model=%s";

        int len = params != null ? params.length : 0;
        Object[] param = new Object[len + 6];

        for (int i = 0; i < len; i++) {
            param[i] = params[i];
        }

        String market = U17Comic.getInstance().getChannelName();
        // URL-encoded with the single-argument URLEncoder.encode, which uses the platform default
        // charset. A key the utility reports as empty becomes null, which String.format prints as
        // the text null.
        String loginKey = URLEncoder.encode(UserPreferences.getInstance().getLoginKey());
        String model = Build.MODEL;
        loginKey = DataTypeUtils.isEmpty(loginKey) ? null : loginKey;
        // A device with no model string reports unknown_model. The model is URL-encoded when
        // placed below.
        model = TextUtils.isEmpty(Build.MODEL) ? "unknown_model" : model;
        // Seconds since the epoch, as a long, which %d accepts for t.
        param[len] = System.currentTimeMillis() / 1000;
        param[len + 1] = UserPreferences.getInstance().getVersionCode(context);
        param[len + 2] = UserPreferences.getInstance().getAndroidId(context);
        param[len + 3] = loginKey;
        param[len + 4] = market;
        param[len + 5] = URLEncoder.encode(model);

        return String.format(urlTemplate, param);
    }

    /**
     * 根据主题类型得到相应类型的漫画数据
     */
    public static String getListIndexUrl(Context context, int pageIndex, int pagesize, String argName, String argValue, Integer con) {
        // A null con selects the template without con; any value, 0 included, adds con=%d.
        if (con == null) {
            return buildUrl(context, UserPreferences.baseUrl + "list/index?size=%d&page=%d&argName=%s&argValue=%s", pagesize, pageIndex, argName, argValue);
        } else {
            return buildUrl(context, UserPreferences.baseUrl + "list/index?size=%d&page=%d&argName=%s&argValue=%s&con=%d", pagesize, pageIndex, argName, argValue, con);
        }

    }

    /**
     * 每日更新
     */
    public static String getUpdateListUrl(Context context, int weekday) {
        return buildUrl(context, UserPreferences.baseUrl + "update/list?weekday=%d", weekday);
    }

    /**
     * 漫画详情
     */
    public static String getComicDetailUrl(Context context, int comicId) {
        return buildUrl(context, UserPreferences.baseUrl + "comic/detail?comicId=%d", comicId);
    }

    /**
     * 漫画章节
     */
    public static String getComicChapterUrl(Context context, int comicId) {
        return buildUrl(context, UserPreferences.baseUrl + "comic/chapter?comicId=%d", comicId);
    }

    /**
     * 推荐画廊
     */
    public static String getRecommendGalleryUrl(Context context, int version) {
        return buildUrl(context, UserPreferences.baseUrl + "recommend/gallery?version=%d", version);
    }

    /**
     * 分类列表
     */
    public static String getSortListUrl(Context context, int sortVersion) {
        return buildUrl(context, UserPreferences.baseUrl + "sort/list?sortVersion=%d", sortVersion);
    }

    /**
     * 每日更新分页版接口
     */
    public static String getUpdateListByPageUrl(Context context, int weekday, int page, int version) {
        // version is the third value. requestUpdateList passes the page size on page 1 and -1 on
        // later pages.
        return buildUrl(context, UserPreferences.baseUrl + "update/list?weekday=%d&page=%d&version=%d", weekday, page, version);
    }

    /**
     * 每日更新已完结漫画
     */
    public static String getUpdateEndListUrl(Context context, int page, int version) {
        return buildUrl(context, UserPreferences.baseUrl + "update/endlist?page=%d&version=%d", page, version);
    }

    /***
     * 漫画点赞
     */
    public static String getComicLikeUrl(Context context, int comicId, int chapterId, int option, int praiseCount) {
        return buildUrl(context, UserPreferences.baseUrl + "comic/like?comicId=%d&chapterId=%d&option=%d&praiseCount=%d", comicId, chapterId, option, praiseCount);
    }

    /**
     * 评论点赞
     */
    public static String getCommentLikeUrl2(Context context, int commentId, int option) {
        return buildUrl(context, UserPreferences.baseUrl + "comment/likeComment?commentId=%d&option=%d", commentId, option);
    }

    /**
     * 漫画点赞用户列表
     */
    public static String getComicLikeListUrl(Context context, int comicId) {
        return buildUrl(context, UserPreferences.baseUrl + "comic/likeList?comicId=%d", comicId);
    }

    /**
     * 分类列表
     */
    public static String getSortCateUrl(Context context, int sortId, int page, int size) {
        return buildUrl(context, UserPreferences.baseUrl + "sort/cate?sortId=%d&page=%d&size=%d", sortId, page, size);
    }

    /**
     * 搜索热词
     */
    public static String getSearchHotkeyUrl(Context context) {
        return buildUrl(context, UserPreferences.baseUrl + "search/hotkey");
    }

    /**
     * 搜索联想词
     */
    public static String getSearchRelativeUrl(Context context, String currword) {
        // currword is placed as given, because buildUrl does not encode caller values.
        return buildUrl(context, UserPreferences.baseUrl + "search/relative?currword=%s", currword);
    }

    /**
     * 搜索推荐
     */
    public static String getSearchRecommendUrl(Context context) {
        return buildUrl(context, UserPreferences.baseUrl + "search/recommend");
    }

    /**
     * 搜索
     */
    public static String getSearchIndexUrl(Context context, String q, int page, int size) {
        // q is inserted unencoded, while page and size fill the two %d slots.
        return buildUrl(context, UserPreferences.baseUrl + "search/index?q=%s&page=%d&size=%d", q, page, size);
    }

    /***
     * 查版本接口
     */
    public static String getNewVersionUrl(Context context, String cpu) {
        return buildUrl(context, UserPreferences.baseUrl + "version/newVersion?cpu=%s", cpu);
    }

    /**
     * 获取评论列表
     */
    public static String getCommentListUrl(Context context, int chapterId, int page, int size, int mcache) {
        return buildUrl(context, UserPreferences.baseUrl + "comment/list?chapterId=%d&page=%d&size=%d&mcache=%d", chapterId, page, size, mcache);
    }

    /**
     * 提交评论
     */
    public static String getCommentSubmitUrl(Context context, int chapterId) {
        return buildUrl(context, UserPreferences.baseUrl + "comment/submit?chapterId=%d", chapterId);
    }

    /***
     * 获取推荐更多
     */
    public static String getRecommendUpdateListUrl(Context context, int argValue, int versionId, int gallerySize) {
        // versionId and gallerySize are sent as page and size.
        return buildUrl(context, UserPreferences.baseUrl + "recommend/updatelist?argValue=%d&page=%d&size=%d", argValue, versionId, gallerySize);
    }

    /***
     * 第三方登录
     */
    public static String getOpenLoginUrl(Context context, String openId, String accessToken, String siteMark) {
        // openId, accessToken and siteMark are inserted unencoded into the query string.
        return buildUrl(context, UserPreferences.baseUrl + "member/openlogin?openId=%s&accessToken=%s&siteMark=%s", openId, accessToken, siteMark);
    }

    /***
     * 自动登录
     */
    public static String getAutoLoginUrl(Context context) {
        // The template ends in ?, so buildUrl takes the & branch. The result reads
        // member/autologin?&t=... followed by the other common values.
        return buildUrl(context, UserPreferences.baseUrl + "member/autologin?");
    }

    /***
     * 微信通过code获取access_token接口
     */
    public static String getWeixinAccessTokenUrl(Context context, String code) {
        // Built by plain concatenation, not buildUrl, so none of the common parameters are added
        // and code is appended as given.
        return UserPreferences.baseUrl + "sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code";
    }

    /***
     * 分享触发点赞
     */
    public static String getShareSubmitUrl(Context context, int comicId, int chapterId) {
        // %s is used for the int ids here; it formats them through toString, giving the same
        // digits as %d.
        return buildUrl(context, UserPreferences.baseUrl + "share/submit?comicId=%s&chapterId=%s", comicId, chapterId);
    }

    /***
     * 获取推荐列表
     */
    public static String getRecommendListUrl(Context context, int version) {
        return buildUrl(context, UserPreferences.baseUrl + "recommend/list?version=%s", version);
    }

    /***
     * 点赞评论
     */
    public static String getCommentLikeUrl(Context context, int commentId, int option) {
        return buildUrl(context, UserPreferences.baseUrl + "comment/likeComment?commentId=%s&option=%s", commentId, option);
    }

    /***
     * 吐槽列表
     */
    public static String getTucaoListUrl(Context context, int chapterId) {
        return buildUrl(context, UserPreferences.baseUrl + "tucao/list?chapterId=%s", chapterId);
    }

    /**
     * 吐槽点赞
     */
    public static String getTucaoLikeUrl(Context context, int tucaoId, int option) {
        return buildUrl(context, UserPreferences.baseUrl + "tucao/like?tucaoId=%s&option=%s", tucaoId, option);
    }

    /**
     * 上传吐槽
     */
    public static String getTucaoUploadUrl(Context context, int comicId, int chapterId, int imageId, String markPoint) {
        // markPoint is the x,y string built by uploadTucao and is sent as pos.
        return buildUrl(context, UserPreferences.baseUrl + "tucao/upload?comicId=%s&chapterId=%s&imageId=%s&pos=%s", comicId, chapterId, imageId, markPoint);
    }

    /***
     * 删除吐槽
     */
    public static String getTucaoRemoveUrl(Context context, int comicId, int chapterId, int imageId, int tucaoId) {
        return buildUrl(context, UserPreferences.baseUrl + "tucao/remove?comicId=%s&chapterId=%s&imageId=%s&tucaoId=%s", comicId, chapterId, imageId, tucaoId);
    }

    /***
     * 吐槽新消息
     */
    public static String getTucaoMessageNewUrl(Context context) {
        return buildUrl(context, UserPreferences.baseUrl + "tucao/messageNew");
    }

    /**
     * 吐槽消息列表
     */
    public static String getTucaoMessageUrl(Context context, int page, int size) {
        return buildUrl(context, UserPreferences.baseUrl + "tucao/message?page=%s&size=%s", page, size);
    }
}
