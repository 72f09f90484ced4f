/*
 * Parses a game detail response. After a state check it reads the app object under returnData into
 * a GameItemDetail, including two optional lists of picture URLs. A stateCode below 1 ends the
 * parse with U17ServerFail, and a missing returnData or app object ends it with JSONException.
 */
package com.fenrotor.phone.parser;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.phone.model.GameItemDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameItemDetailParser extends BaseJsonParser {


    @Override
    public Object parserData(String jsonData) throws JSONException,
            U17ServerFail {

        return parseGameItemDetail(jsonData);
    }

    public GameItemDetail parseGameItemDetail(String jsonData)
            throws JSONException, U17ServerFail {

        JSONObject jsonObject = new JSONObject(jsonData);
        final int stateCode = getIntNodeValue(jsonObject, "stateCode");
        // Only a stateCode of 1 or higher counts as success; 0 and negative codes both throw with
        // the server's message.
        if (stateCode < 1) {
            throw new U17ServerFail(getStringNodeValue(jsonObject, "message"));
        } else {
            GameItemDetail gameItemDetail = new GameItemDetail();
            final JSONObject returnData = jsonObject.getJSONObject("returnData");
            final JSONObject app = returnData.getJSONObject("app");
            gameItemDetail.setAppId(getIntNodeValue(app, "appId"));
            gameItemDetail.setCoverUrl(getStringNodeValue(app, "coverUrl"));
            gameItemDetail.setTitle(getStringNodeValue(app, "title"));
            gameItemDetail.setSize(getLongNodeValue(app, "size"));
            gameItemDetail.setDesc(getStringNodeValue(app, "desc"));
            gameItemDetail.setDownloadUrl(getStringNodeValue(app, "dowmLoadUrl"));
            gameItemDetail.setApp_package_name(getStringNodeValue(app, "appPackageName"));
            // optJSONArray gives null when the key is missing or not an array, and
            // parseStringArray passes that null through, so either picture list can be null rather
            // than empty.
            gameItemDetail.setSmallPictureUrls(parseStringArray(app.optJSONArray("smallPictureUrls")));
            gameItemDetail.setBigPictureUrls(parseStringArray(app.optJSONArray("bigPictureUrls")));
            return gameItemDetail;
        }
    }

    private ArrayList<String> parseStringArray(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return null;
        }
        ArrayList<String> data = new ArrayList<String> ();
        for (int i = 0, len = jsonArray.length(); i < len; i++) {
            // Element order is preserved, so index i in the JSON array is index i in the returned
            // list.
            final String date = jsonArray.getString(i);
            data.add(date);
        }
        return data;
    }
}
