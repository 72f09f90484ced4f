/*
 * Reads the hasNew flag of an update response into an ImageTucaoUpdate; nothing else in the object
 * is used.
 */
package com.fenrotor.phone.parser;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.phone.model.ImageTucaoUpdate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析漫画吐槽更新
 * 
 */
public class ImageTucaoUpdateParser extends BaseJsonParser {

    @Override
    protected Object parserData(String jsonData) throws JSONException,
            U17ServerFail {

        return parseImageTucaoUpdate(jsonData);
    }

    /**
     * 解析数据
     * 
     * @param jsonData
     * @return
     * @throws JSONException
     * @throws U17ServerFail
     */
    protected ImageTucaoUpdate parseImageTucaoUpdate(String jsonData)
            throws JSONException, U17ServerFail {

        final JSONObject jsonObject = new JSONObject(jsonData);
        final ImageTucaoUpdate item = new ImageTucaoUpdate();

        // optInt gives 0 when hasNew is missing or not numeric, so a response without the key
        // reads the same as an explicit 0.
        item.setHasNew(jsonObject.optInt("hasNew"));

        return item;
    }
}
