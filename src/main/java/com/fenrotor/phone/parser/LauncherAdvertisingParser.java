/*
 * Parses the launch advertising response. checkDataState runs first on the whole object, and then
 * the returnData object is copied field by field into a LauncherAdvertising. The raw returnData
 * text is also stored on the result, next to the parsed fields.
 */
package com.fenrotor.phone.parser;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.phone.model.LauncherAdvertising;

import org.json.JSONException;
import org.json.JSONObject;

public class LauncherAdvertisingParser extends BaseJsonParser {

    private String tag = LauncherAdvertisingParser.class.getSimpleName();


    @Override
    public Object parserData(String jsonData) throws JSONException,
            U17ServerFail {

        return parseAdvertising(jsonData);
    }

    public LauncherAdvertising parseAdvertising(String jsonData)
            throws JSONException, U17ServerFail {

        final JSONObject jsonObject = new JSONObject(jsonData);
        // This runs before returnData is read, so any failure it raises comes ahead of a
        // missing-key JSONException.
        checkDataState(jsonObject);
        // getJSONObject throws JSONException when returnData is absent or not an object.
        final JSONObject returnData = jsonObject.getJSONObject("returnData");
        LauncherAdvertising advertising = new LauncherAdvertising();
        advertising.setImageId(getIntNodeValue(returnData, "image_id"));
        advertising.setIsCache(getIntNodeValue(returnData, "is_cache"));
        advertising.setImageUrl(getStringNodeValue(returnData, "image_url"));
        advertising.setReceiveTime(getLongNodeValue(returnData, "receive_time"));
        advertising.setShowTime(getIntNodeValue(returnData, "show_time"));
        advertising.setImageWidth(getIntNodeValue(returnData, "image_width"));
        advertising.setImageHeight(getIntNodeValue(returnData, "image_height"));
        // toString gives the compact JSON of returnData, including any keys not mapped above.
        advertising.setJsonData(returnData.toString());

        return advertising;
    }
}
