/*
 * Turns an account response into a User by branching on its "stateCode". A code of 1 or more means
 * success: the profile is read from returnData.user, and the login key from returnData itself.
 * Codes -1301 and -1302 return a User holding only the code, and -1303 also carries a result code.
 * Every other code below 1 throws U17ServerFail.
 */
package com.fenrotor.phone.parser;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.phone.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParser extends BaseJsonParser {

    private String TAG = UserParser.class.getSimpleName();

    @Override
    public Object parserData(String data) throws JSONException, U17ServerFail {
        return parseUser(data);
    }

    public User parseUser(String data) throws JSONException, U17ServerFail {

        JSONObject jsonObject = new JSONObject(data);
        User user;
        int stateCode = getIntNodeValue(jsonObject, "stateCode");
        // Example: stateCode 0 is below 1 and matches no listed code, so it reaches the final else
        // and throws with the server's "message".
        if (stateCode < 1) {
            if (stateCode == -1301) {
                user = new User();
                user.setStateCode(stateCode);
            }else if(stateCode == -1302){
                user = new User();
                user.setStateCode(stateCode);
            }else if(stateCode == -1303){
                user = new User();
                user.setStateCode(stateCode);
                // Only -1303 reads returnData among the failure codes, so that case requires
                // returnData and its resultCode to be present.
                JSONObject returnData = jsonObject.getJSONObject("returnData");
                String resultCode = getStringNodeValue(returnData, "resultCode");
                user.setResultCode(resultCode);
            } else if(stateCode == -3){
                new User().setStateCode(stateCode);
                // -3 throws with a fixed message instead of the server's text.
                throw new U17ServerFail("每小时只能修改一次邮箱哟~");
            }  else {
                new User().setStateCode(stateCode);
                String message = getStringNodeValue(jsonObject, "message");
                throw new U17ServerFail(message);
            }
        } else {
            user = new User();
            JSONObject returnData = jsonObject.getJSONObject("returnData");
            JSONObject userData = returnData.getJSONObject("user");
            user.setNickname(getStringNodeValue(userData, "nickname"));
            user.setUsername(getStringNodeValue(userData, "username"));
            user.setUserId(getIntNodeValue(userData, "user_id"));
            user.setSite(getStringNodeValue(userData, "site"));
            user.setOtherUserId(getStringNodeValue(userData, "other_user_id"));
            // The login key sits on returnData, one level above the user object that the other
            // fields come from.
            user.setLoginKey(getStringNodeValue(returnData, "key"));
            user.setGroupAdmin(getIntNodeValue(userData, "group_admin"));
            user.setGroupUser(getIntNodeValue(userData, "group_user"));
            user.setFace(getStringNodeValue(userData, "face"));
            user.setTicket(getIntNodeValue(userData, "ticket"));
            user.setCoin(getIntNodeValue(userData, "coin"));
            user.setLevel(getIntNodeValue(userData, "level"));
            user.setVip_level(getIntNodeValue(userData, "vip_level"));
            user.setVipType(getIntNodeValue(userData, "vip_type"));
            user.setEmail(getStringNodeValue(userData, "email"));
            user.setIsBoundEmail(getIntNodeValue(userData, "bound_email"));
            user.setIsNicknameEdit(getIntNodeValue(userData, "nickname_edit"));
            user.setYearPay(getIntNodeValue(userData, "year_pay"));
            user.setVipEndTime(getStringNodeValue(userData, "vip_end_time"));
            // The full response string is stored on the User alongside the parsed fields.
            user.setJsonData(data);
        }
        return user;
    }

}
