/*
 * Parses the weekly update list. The raw response is first handed to LogUtil.writeLogToFile, then
 * the top-level version is read and each element of the optional "items" array is mapped to an
 * UpdateListRecyclerViewItem. Every field is read for each element except "smallCover", which is
 * copied only when present. The collected list is set on the UpdateListWeek even when it is empty.
 */
package com.fenrotor.phone.parser;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.phone.log.LogUtil;
import com.fenrotor.phone.model.UpdateListRecyclerViewItem;
import com.fenrotor.phone.model.UpdateListWeek;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateListWeekParser extends BaseJsonParser {

	private static final String TAG = UpdateListWeekParser.class.getCanonicalName();
	private int version;

	@Override
	public Object parserData(String data) throws JSONException, U17ServerFail {
		return parseUpdateListWeek(data);
	}


	public UpdateListWeek parseUpdateListWeek(String data) throws JSONException, U17ServerFail {
		// Logging happens before parsing, so the raw text is recorded even for a response that
		// then fails to parse.
		LogUtil.writeLogToFile(TAG + " parserData", "result:" + data);

		UpdateListWeek updateListWeek = new UpdateListWeek();
		ArrayList<UpdateListRecyclerViewItem> updateListRecyclerViewItems = new ArrayList<UpdateListRecyclerViewItem>();

		JSONObject dataObject = new JSONObject(data);

		JSONArray array = null;

		if(dataObject == null){
			updateListWeek = new UpdateListWeek();
		}else {
			updateListWeek.setVersion(getIntNodeValue(dataObject,"version"));
			// Without "items", array stays null and the loop is skipped, giving an empty item
			// list.
			if(dataObject.has("items")){
				array = dataObject.getJSONArray("items");
			}
			if(array != null ){
				int size = array.length();
				for(int i = 0 ;i<size;i++){
					UpdateListRecyclerViewItem updateListRecyclerViewItem =new UpdateListRecyclerViewItem() ;
					JSONObject object = array.getJSONObject(i);
					updateListRecyclerViewItem.setComicId(getIntNodeValue(object,"comicId"));
					updateListRecyclerViewItem.setCover(getStringNodeValue(object,"cover"));
					updateListRecyclerViewItem.setName(getStringNodeValue(object,"name"));
					updateListRecyclerViewItem.setAuthor(getStringNodeValue(object,"author"));
					updateListRecyclerViewItem.setLastUpdateChapterName(getStringNodeValue(object,"lastUpdateChapterName"));
					// The category and icon keys use snake_case (cate_id, cate_name, icon_status)
					// while the rest are camelCase, so each key must match the server's spelling
					// exactly.
					updateListRecyclerViewItem.setCateId(getIntNodeValue(object,"cate_id"));
					updateListRecyclerViewItem.setCateName(getStringNodeValue(object,"cate_name"));
					updateListRecyclerViewItem.setChapterNum(getIntNodeValue(object,"chapterNum"));
					updateListRecyclerViewItem.setIconStatus(getIntNodeValue(object,"icon_status"));
					updateListRecyclerViewItem.setHotStatus(getIntNodeValue(object,"hotStatus"));
					// The server's "praiseCount" is stored as the recommend count.
					updateListRecyclerViewItem.setRecommendCount(getIntNodeValue(object,"praiseCount"));
					updateListRecyclerViewItem.setCommentCount(getIntNodeValue(object,"commentCount"));
					// The has() check leaves the small cover at the model's default when the key
					// is absent.
					if(object.has("smallCover")){
						String smallCover = getStringNodeValue(object,"smallCover");
						updateListRecyclerViewItem.setSmallCover(smallCover);
					}
					updateListRecyclerViewItems.add(updateListRecyclerViewItem);
				}
			}
			updateListWeek.setUpdateListRecyclerViewItem(updateListRecyclerViewItems);
		}
		return updateListWeek ;
 	}



}
