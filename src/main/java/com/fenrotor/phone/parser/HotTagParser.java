/*
 * Reads the hot tag list from a response whose returnData is an array, producing one HotTagItem
 * per element with its tag name, search count and background colour. A stateCode below 1 throws
 * U17ServerFail with the server message before the array is touched.
 */
package com.fenrotor.phone.parser;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.phone.model.HotTagItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 漫画热门标签列表解析器
 * 
 */
public class HotTagParser extends BaseJsonParser {

    @Override
    protected Object parserData(String jsonData) throws JSONException,
            U17ServerFail {

        return parseHotTags(jsonData);
    }

    /**
     * 解析热门标签列表信息
     * 
     * @param jsonData
     * @return
     * @throws JSONException
     * @throws U17ServerFail
     */
    protected ArrayList<HotTagItem> parseHotTags(String jsonData)
            throws JSONException, U17ServerFail {

        JSONObject jsonObject = new JSONObject(jsonData);
        final int stateCode = getIntNodeValue(jsonObject, "stateCode");
        // Zero and negative codes are both failures; only 1 and above reach the array.
        if (stateCode < 1) {
            throw new U17ServerFail(getStringNodeValue(jsonObject, "message"));
        } else {

            ArrayList<HotTagItem> searchHotKeys = new ArrayList<HotTagItem> ();
            final JSONArray returnData = jsonObject.getJSONArray("returnData");
            for (int i = 0, len = returnData.length(); i < len; i++) {
                // getJSONObject throws on a non-object element, so one bad entry fails the whole
                // list instead of being skipped.
                final JSONObject temp = returnData.getJSONObject(i);
                final HotTagItem item = new HotTagItem();
                item.setName(getStringNodeValue(temp, "tag"));
                // search_num is kept as a string and is not parsed as a number.
                item.setSearchNum(getStringNodeValue(temp, "search_num"));
                item.setBgColor(getStringNodeValue(temp, "bgColor"));
                searchHotKeys.add(item);
            }
            return searchHotKeys;
        }
    }
}
