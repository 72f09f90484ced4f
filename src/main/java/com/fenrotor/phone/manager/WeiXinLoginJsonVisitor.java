/*
 * Exchanges a WeChat authorisation code for login info on a background visitor. It builds the
 * token URL, runs a JsonVisitor synchronously on that same thread, and publishes the parsed login
 * info as its own result.
 */
package com.fenrotor.phone.manager;

import android.content.Context;

import com.fenrotor.core.visit.BaseVisitor;
import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.core.visit.impl.JsonVisitor;
import com.fenrotor.phone.api.ApiUrls;
import com.fenrotor.phone.parser.WeiXinLoginParser;
import com.fenrotor.phone.model.WeiXinLoginInfo;

public class WeiXinLoginJsonVisitor extends BaseVisitor<WeiXinLoginInfo> {
    private Context mContext;
    private String code;

    public WeiXinLoginJsonVisitor(Context context, String code) {
        super(context);
        mContext = context;
        this.code = code;
        // The outer visitor runs asynchronously, which lets the inner visitor below block its
        // thread.
        setAsynVisitor(true);
    }

    @Override
    protected VisitResult onVisitor() {
        WeiXinLoginParser parser = new WeiXinLoginParser();
        JsonVisitor<WeiXinLoginInfo> loginVisitor = new JsonVisitor<WeiXinLoginInfo>(mContext, parser);
        String url = ApiUrls.getWeixinAccessTokenUrl(mContext, code);
        // Short timeout, no cache, at most one retry, with the request tagged by its URL.
        loginVisitor.setIsUseShortTimeOut(true);
        loginVisitor.isUseCache = false;
        loginVisitor.setCache(null);
        loginVisitor.setMaxRetryTime(1);
        loginVisitor.setAsynVisitor(false);
        loginVisitor.setTag(url);
        loginVisitor.setPostData(null);
        VisitResult result =loginVisitor.start();
        // Code 1 is set whatever the inner visitor returned, so callers must check the login info
        // itself.
        result.setCode(1);
        setResult((WeiXinLoginInfo) result.getResult());
        sendCompleteMsg();

        return result;
    }
}
