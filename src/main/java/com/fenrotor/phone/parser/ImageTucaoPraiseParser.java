/*
 * Reads a praise response into an ImageTucaoPraise: the id, total and message as strings, the
 * praised flag as an int, and the praise time from createTime as a long. Every read uses an opt
 * getter, so absent keys give "" or 0, and only text that is not a JSON object throws.
 */
package com.fenrotor.phone.parser;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.phone.model.ImageTucaoPraise;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析漫画吐槽点赞数据
 * 
 */
public class ImageTucaoPraiseParser extends BaseJsonParser {

    @Override
    protected Object parserData(String jsonData) throws JSONException,
            U17ServerFail {

        return parseImageTucaoPraise(jsonData);
    }

    protected ImageTucaoPraise parseImageTucaoPraise(String jsonData)
            throws JSONException, U17ServerFail {

        final JSONObject jsonObject = new JSONObject(jsonData);
        final ImageTucaoPraise item = new ImageTucaoPraise();
        item.setTucaoId(jsonObject.optString("tucaoId"));
        // totalPraise is read as a string here, while ImageTucaoParser2 reads the same key as an
        // int.
        item.setTotalPraise(jsonObject.optString("totalPraise"));
        item.setMessage(jsonObject.optString("message"));
        item.setIsPraised(jsonObject.optInt("isPraised"));
        item.setPraiseTime(jsonObject.optLong("createTime"));
        return item;
    }
}
