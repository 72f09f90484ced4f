/*
 * Builds a UserNew from a login response. It combines the top-level "key" and the nickname, id and
 * face from the nested "user" object with the login way and refresh token passed to the
 * constructor.
 */
package com.fenrotor.phone.parser;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.phone.model.UserNew;

import org.json.JSONException;
import org.json.JSONObject;

public class UserNewParser extends BaseJsonParser {

	private String TAG = UserNewParser.class.getSimpleName();

	private String loginWay;
    private String refreshToken;

	@Override
	public Object parserData(String data) throws JSONException, U17ServerFail {
		return parseUser(data);
	}

    public UserNewParser(String loginWay, String refreshToken) {
        this.loginWay = loginWay;
        this.refreshToken = refreshToken;
    }

    public UserNew parseUser(String data) throws JSONException,U17ServerFail{
		JSONObject jsonObject = new JSONObject(data);

		UserNew userNew = new UserNew();
        // getJSONObject throws JSONException when "user" is missing, so the whole parse fails
        // before any field is set.
        JSONObject userData = jsonObject.getJSONObject("user");
		userNew.setKey(getStringNodeValue(jsonObject,"key"));
		// refreshToken and loginWay come from the constructor, not the response, so one parser
		// instance stamps the same values on every user it builds.
		userNew.setRefreshToken(refreshToken);
		userNew.setNickName(getStringNodeValue(userData,"nickname"));
		userNew.setUserId(getIntNodeValue(userData,"userid"));
		userNew.setLoginWay(loginWay);
		userNew.setFace(getStringNodeValue(userData,"face"));
		// The untouched response string is stored alongside the parsed fields.
		userNew.setJsonData(data);

		return userNew;
	}

}
