/*
 * Turns a chapter response string into a ChapterDetail. parserData hands the string to
 * parseChapter, which rejects empty input and builds a JSONObject. parseChapterObject then reads
 * each entry of "imageList" into an Image before copying the chapter-level id, index, image total
 * and cover. Each image keeps both its "img05" and "img50" URLs, and its display URL is picked by
 * selectImageUrl with a fixed quality of 10.
 */
package com.fenrotor.phone.parser;

import android.text.TextUtils;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.phone.model.ChapterDetail;
import com.fenrotor.phone.model.Image;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析章节内容的Parser
 */
public  class ChapterDetailParser extends BaseJsonParser {


	@Override
	protected Object parserData(String data) throws JSONException, U17ServerFail {
		ChapterDetail chapterDetail = parseChapter(data);
		return chapterDetail;
	}



	protected ChapterDetail parseChapter(String data) throws JSONException, U17ServerFail {
		// TextUtils.isEmpty is true for both null and "", so either one fails here with code -1
		// instead of reaching the JSONObject constructor.
		if(TextUtils.isEmpty(data)){
			throw new U17ServerFail(-1,"the chapter data is null");
		}
		JSONObject object = new JSONObject(data);
		ChapterDetail chapter = parseChapterObject(object);
		return chapter;
	}

	public  ChapterDetail parseChapterObject(JSONObject object)
			throws JSONException, U17ServerFail {


        ChapterDetail chapter = new ChapterDetail();
        // getJSONArray throws JSONException when imageList is absent or not an array, so a chapter
        // without it fails outright rather than coming back with no images.
        JSONArray array = object.getJSONArray("imageList");
        List<Image> images = new ArrayList<Image>();
        int size = array.length();
        for (int i = 0; i < size; i++) {
            JSONObject imageObject = array.getJSONObject(i);
            Image image = new Image();
            // Integer.valueOf throws the unchecked NumberFormatException on text that is not a
            // decimal integer, so one bad imageId, height or width aborts the whole chapter.
            image.setImageId(Integer.valueOf(getStringNodeValue(imageObject, "imageId")));
            image.setHeight(Integer.valueOf(getStringNodeValue(imageObject, "height")));
            image.setWidth(Integer.valueOf(getStringNodeValue(imageObject, "width")));
            image.setFastUrl(getStringNodeValue(imageObject, "img05").trim());
            image.setBalanceUrl(getStringNodeValue(imageObject, "img50").trim());

            // With quality 10 the display URL comes from "img50", so it equals the balance URL set
            // just above.
            image.setUrl(selectImageUrl(imageObject,10));
            images.add(image);
        }

        chapter.setImages(images);
        chapter.setChapterId(getIntNodeValue(object, "chapterId"));
        chapter.setChapterIndex(getIntNodeValue(object, "chapterIndex"));
        chapter.setImageTotal(getIntNodeValue(object, "imageTotal"));
        chapter.setCover(getStringNodeValue(object,"coverUrl"));

		return chapter;

	}

	// quality 10 selects "img50", anything else "img05"
	private String selectImageUrl(JSONObject object ,int quality) throws JSONException {
        switch (quality){
            case 10:
                return getStringNodeValue(object, "img50").trim();
            default:
                return getStringNodeValue(object, "img05").trim();

        }
    }

}
