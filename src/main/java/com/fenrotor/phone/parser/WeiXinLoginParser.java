/*
 * Maps the members of a login token JSON response, such as access_token, openid and refresh_token,
 * into a WeiXinLoginInfo. Both parser and parserData end in loadLoginInfo, parser by way of
 * parseLoginInfo. Null or empty text gives null rather than an empty object.
 */
package com.fenrotor.phone.parser;

import android.text.TextUtils;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.phone.model.WeiXinLoginInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinLoginParser extends BaseJsonParser
{

	/**
	 * Overrides the inherited parser, so that method now just returns the result of
	 * parseLoginInfo.
	 */
	@Override
	public Object parser(String response) throws JSONException, U17ServerFail
	{
		return parseLoginInfo(response);
	}

	@Override
	protected Object parserData(String response) throws JSONException, U17ServerFail
	{
		return loadLoginInfo(response);
	}

	/**
	 * 解析微信登录信息，直接调用{@code loadLoginInfo}
	 * @param response
	 * @return
	 * @throws JSONException
	 */
	public WeiXinLoginInfo parseLoginInfo(String response) throws JSONException, U17ServerFail
	{
		WeiXinLoginInfo loginInfo = loadLoginInfo(response);
		return loginInfo;
	}

	protected WeiXinLoginInfo loadLoginInfo(String response) throws JSONException, U17ServerFail
	{
		WeiXinLoginInfo weixinLoginInfo = new WeiXinLoginInfo();
		// A null or empty response skips parsing and returns null.
		if(!TextUtils.isEmpty(response))
		{
			// Text that is not a JSON object throws JSONException.
			JSONObject jsonWeixinLoginInfo = new JSONObject(response);
			
			weixinLoginInfo.setAccess_token(getStringNodeValue(jsonWeixinLoginInfo, "access_token"));
			// expires_in is kept as a string, not converted to a number.
			weixinLoginInfo.setExpires_in(getStringNodeValue(jsonWeixinLoginInfo, "expires_in"));
			weixinLoginInfo.setOpenid(getStringNodeValue(jsonWeixinLoginInfo, "openid"));
			weixinLoginInfo.setRefresh_token(getStringNodeValue(jsonWeixinLoginInfo, "refresh_token"));
			weixinLoginInfo.setScope(getStringNodeValue(jsonWeixinLoginInfo, "scope"));
			weixinLoginInfo.setUnionid(getStringNodeValue(jsonWeixinLoginInfo, "unionid"));
		}
		else
		{
			weixinLoginInfo = null;
		}
		
		return weixinLoginInfo;
	}
}
