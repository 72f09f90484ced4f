/*
 * Builds a U17LoginResult by feeding the same response string to two separate parsers: one
 * produces the JSON result and the other produces the User.
 */
package com.fenrotor.phone.parser;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.phone.model.U17LoginResult;

import org.json.JSONException;

@Deprecated
public class LoginResultParser extends BaseJsonParser {

    private JsonResultParser2 jsonResultParser = new JsonResultParser2();
    private UserParser userParser = new UserParser();


    @Override
    protected Object parserData(String data) throws JSONException, U17ServerFail {
        return parseLoginResult(data);
    }


    protected U17LoginResult parseLoginResult(String data)
            throws JSONException, U17ServerFail {
        U17LoginResult loginResult = new U17LoginResult();
        loginResult.setJsonResult(jsonResultParser.parseJsonResult2(data));
        // The string is parsed a second time here. UserParser.parseUser throws U17ServerFail for
        // state codes below 1 other than -1301, -1302 and -1303, so such a response yields no
        // result even though the first parse succeeded.
        loginResult.setUser(userParser.parseUser(data));
        return loginResult;
    }


}
