/*
 * Builds one ImageTucaoItem from a response that either wraps the data in a "tucao" object or
 * carries the fields at its top level. parseImageTucao picks the source object, and fillImageTucao
 * copies each field with opt getters, so missing keys give 0 or an empty string instead of
 * exceptions.
 */
package com.fenrotor.phone.parser;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.phone.model.ImageTucaoItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageTucaoParser2 extends BaseJsonParser {

    @Override
    protected Object parserData(String jsonData) throws JSONException,
            U17ServerFail {

        return parseImageTucao(jsonData);
    }

    protected ImageTucaoItem parseImageTucao(String jsonData)
            throws JSONException, U17ServerFail {

        final JSONObject jsonObject = new JSONObject(jsonData);
        // optJSONObject returns null when "tucao" is absent or not an object, and that null
        // selects the top-level fallback below.
        final JSONObject returnData = jsonObject.optJSONObject("tucao");
        final ImageTucaoItem item = new ImageTucaoItem();
        if (returnData != null) {
            this.fillImageTucao(item, returnData);
        } else {
            this.fillImageTucao(item, jsonObject);
        }
        return item;
    }

    private void fillImageTucao(ImageTucaoItem item, JSONObject temp) {

        // Each optInt and optLong returns 0 for a missing or non-numeric value, so a response
        // without posX leaves that position at 0; each optString returns "" when its key is
        // missing.
        item.setComicId(temp.optInt("comicId"));
        item.setChapterId(temp.optInt("chapterId"));
        item.setImageId(temp.optInt("imageId"));
        item.setTucaoId(temp.optInt("tucaoId"));
        item.setContent(temp.optString("content"));
        item.setImageUrl(temp.optString("imageUrl"));
        // The JSON key "smallUrl" feeds the small image URL, and "pulishTime" below feeds the
        // publish time as a long.
        item.setImageSmallUrl(temp.optString("smallUrl"));
        item.setNickName(temp.optString("nickname"));
        item.setTotalPraise(temp.optInt("totalPraise"));
        item.setPublishTime(temp.optLong("pulishTime"));
        item.setLastestTucaoPraiseTime(temp.optLong("lastestTucaoPraiseTime"));
        item.setIsPraised(temp.optInt("isPraised"));
        item.setPosX(temp.optInt("posX"));
        item.setPosY(temp.optInt("posY"));
    }
}
