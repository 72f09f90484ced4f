/*
 * Turns a JSON array of chapter objects into a list of WrappedChapterDetail entries, one per
 * element. Each entry wraps the ChapterDetail built by a shared ChapterDetailParser and carries a
 * JsonResult with a status code. parserData hands the text to parseChapterDetails. An array with
 * no elements is reported by throwing U17ServerFail instead of returning an empty list.
 */
package com.fenrotor.phone.parser;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.model.ChapterDetail;
import com.fenrotor.phone.model.Image;
import com.fenrotor.phone.model.JsonResult;
import com.fenrotor.phone.model.WrappedChapterDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * id列表对应章节详情的实体解析类
 */
public class ChapterDetailListParser extends BaseJsonParser {

	/**
	 * Created once in the constructor and reused for every element of the array.
	 */
	private ChapterDetailParser chapterDetailParser;// 章节详情的解析器
	private int                 comicId;           // 漫画的Id

	/**
	 * The comic id set on each item from here is later replaced by the comicId read from that
	 * element.
	 */
	public ChapterDetailListParser(int comicId) {
		chapterDetailParser = new ChapterDetailParser();
		this.comicId = comicId;
	}

	@Override
	protected Object parserData(String response) throws JSONException, U17ServerFail {
		return parseChapterDetails(response);
	}

	protected List<WrappedChapterDetail> parseChapterDetails(String response) throws JSONException,
			U17ServerFail {
		// Text that is not a JSON array makes this constructor throw JSONException.
		JSONArray   arrayResText      = new JSONArray(response);
		ChapterDetail chapterDetail   = null;
        JSONObject    jsonChapterDetail;

		if (DataTypeUtils.isEmpty(arrayResText) || arrayResText.length() <= 0) {
			throw new U17ServerFail(-1, "本漫画暂无可读章节");
		}
		
		List<WrappedChapterDetail> items = new ArrayList<WrappedChapterDetail>();
		WrappedChapterDetail item;
		JsonResult                 result;
		int                        len    = arrayResText.length();
		for (int i = 0; i < len; i++) {
			result = new JsonResult();
			item = new WrappedChapterDetail();
			item.setComicId(comicId);

			// getJSONObject throws JSONException for an element that is not an object, which ends
			// parsing of the whole list.
			jsonChapterDetail = arrayResText.getJSONObject(i);
			if (jsonChapterDetail != null) {
				chapterDetail = chapterDetailParser.parseChapterObject(jsonChapterDetail);
				result.setCode(800001);// 设置成功
			} else {
				result.setCode(800006);// 设置失败
				result.setMessage("章节未找到");
			}
			List<Image> images = chapterDetail.getImages();
			item.setChapterDetail(chapterDetail);
			// The chapter and comic ids come from the raw element, not from the parsed
			// ChapterDetail.
			item.setChapterId(getIntNodeValue(jsonChapterDetail, "chapterId"));
			item.setComicId(getIntNodeValue(jsonChapterDetail, "comicId"));
			// An empty or missing image list gives a count of 0, and three images give 3.
			item.setTotalImageCount(DataTypeUtils.isEmpty(images) ? 0 : images.size());
			item.setJsonResult(result);
			items.add(item);
		}
		return items;
	}
}
