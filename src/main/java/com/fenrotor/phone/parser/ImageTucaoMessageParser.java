/*
 * Parses a top-level JSON array of message objects into an ImageTucaoMessageList whose items keep
 * the array order. Each element supplies its id, publish time, image URL and content as strings.
 * Input that is not an array, or any element that is not an object, throws JSONException.
 */
package com.fenrotor.phone.parser;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.phone.model.ImageTucaoMessageItem;
import com.fenrotor.phone.model.ImageTucaoMessageList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析漫画吐槽的消息
 * 
 */
public class ImageTucaoMessageParser extends BaseJsonParser {

    @Override
    protected Object parserData(String jsonData) throws JSONException,
            U17ServerFail {

        return parseImageTucaoMessages(jsonData);
    }

    protected ImageTucaoMessageList parseImageTucaoMessages(String jsonData)
            throws JSONException, U17ServerFail {

        JSONArray jsonArray = new JSONArray(jsonData);
        final ImageTucaoMessageList messageList = new ImageTucaoMessageList();
        final List<ImageTucaoMessageItem> items = new ArrayList<ImageTucaoMessageItem> ();

        for (int i = 0; i < jsonArray.length(); i++) {

            // getJSONObject throws on a non-object element, so no partial list is returned.
            final JSONObject tmp = jsonArray.getJSONObject(i);
            final ImageTucaoMessageItem item = new ImageTucaoMessageItem();
            item.setMessageId(getStringNodeValue(tmp, "messageId"));
            item.setPulishTime(getStringNodeValue(tmp, "pulishTime"));
            item.setImageUrl(getStringNodeValue(tmp, "imageUrl"));
            item.setContent(getStringNodeValue(tmp, "content"));
            items.add(item);
        }
        // The list is attached only after every element has parsed, so a JSONException partway
        // through leaves no result at all.
        messageList.setItems(items);

        return messageList;
    }
}
