/*
 * Groups image comments by imageId into a SparseArrayCompat of TreeSets ordered by
 * TucaoItemComparator. parseTucaoItems first requires the response's chapterId to equal the
 * constructor's and throws U17ServerFail otherwise. For each element of "items" it passes the
 * "value" array to parseTucaoSet. parseTucaoSet parses each string with ImageTucaoParser2 and
 * stamps the image and chapter ids on every item. Sets that share an imageId are merged.
 */
package com.fenrotor.phone.parser;

import android.support.v4.util.SparseArrayCompat;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.model.ImageTucaoItem;

import java.util.Comparator;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 吐槽的解析
 */
public class ImageTucaoParser extends BaseJsonParser {

	/**
	 * Expected chapter id, compared with the chapterId in each response.
	 */
	private int            chapterId;        // 获取吐槽列表的ChapterId，解析接口中返回的Id对比下
	/**
	 * Static, so all instances share it; each constructor assigns a new TucaoItemComparator, which
	 * has no fields.
	 */
	private static Comparator comparator; // 吐槽比较器

	public ImageTucaoParser(int chapterId) {
		this.chapterId = chapterId;
		comparator = new TucaoItemComparator();
	}

	@Override
	protected Object parserData(String response) throws JSONException, U17ServerFail {
		return parseTucaoItems(response);
	}

	protected SparseArrayCompat<TreeSet<ImageTucaoItem>> parseTucaoItems(String response)
			throws JSONException, U17ServerFail {
		JSONObject joTucaoItems = new JSONObject(response);
		// A missing or non-array "items" member throws JSONException.
		JSONArray itemsArray = joTucaoItems.getJSONArray("items");
		JSONObject tucaoItem;
		// optInt returns 0 when chapterId is absent, so such a response passes only for a parser
		// built with 0.
		int responesChapterId = joTucaoItems.optInt("chapterId");
		if (responesChapterId != this.chapterId) {// 响应的ChapterId和需要的id不相同
			throw new U17ServerFail("数据有误");
		}
		SparseArrayCompat<TreeSet<ImageTucaoItem>> map = new SparseArrayCompat<TreeSet<ImageTucaoItem>>();
		// DataTypeUtils.isEmpty counts a SparseArrayCompat as empty only when null, so the loop runs.
		if (!DataTypeUtils.isEmpty(map)) {
			int len = itemsArray.length();
			TreeSet<ImageTucaoItem> tempTucaoSet; // 吐槽集合
			for (int i = 0; i < len; i++) {
				tucaoItem = itemsArray.optJSONObject(i);
				int imageId = tucaoItem.optInt("imageId");
				// parseTucaoSet returns null when the "value" array is missing or empty.
				tempTucaoSet = parseTucaoSet(tucaoItem.optJSONArray("value"), responesChapterId, imageId);
				// For an imageId already seen, the earlier set's items are copied into the new
				// set, which then replaces it. Two entries for image 7 with 2 and 3 comments leave
				// one set of 5.
				TreeSet<ImageTucaoItem> treeSet = map.get(imageId); // 之前已经存在，则加在后面
				if (!DataTypeUtils.isEmpty(tempTucaoSet)
						&& !DataTypeUtils.isEmpty(treeSet)) {// 都不为空
					tempTucaoSet.addAll(treeSet);
				}
				map.put(imageId, tempTucaoSet);
			}
		}
		return map;
	}

	private TreeSet<ImageTucaoItem> parseTucaoSet(JSONArray tucaoArray, int chapterId,
			int imageId) throws JSONException, U17ServerFail {
		TreeSet<ImageTucaoItem> tucaoSet = null;
		if (!DataTypeUtils.isEmpty(tucaoArray)) {
			// The comparator fixes the order in which the set keeps its items.
			tucaoSet = new TreeSet<ImageTucaoItem>(comparator);
			// A new ImageTucaoParser2 is made for each call.
			ImageTucaoParser2 parser = new ImageTucaoParser2();

			int len = tucaoArray.length();
			ImageTucaoItem item;
			for (int i = 0; i < len; i++) {
				// Strings that ImageTucaoParser2 cannot turn into an item come back null and are
				// skipped.
				item = parser.parseImageTucao(tucaoArray.optString(i));
				if (item != null) {
					// 设置属性
					item.setImageId(imageId);
					item.setChapterId(chapterId);
					tucaoSet.add(item);
				}
			}
		}
		return tucaoSet;
	}

	/**
	 * 吐槽的排序
	 */
	public static class TucaoItemComparator implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			// An argument that is not an ImageTucaoItem makes the cast throw ClassCastException.
			return compareTucao((ImageTucaoItem) lhs,
					(ImageTucaoItem) rhs);
		}

		public int compareTucao(ImageTucaoItem lhs, ImageTucaoItem rhs)
		{
			// 按最后的赞，分享，发布时间，id大小倒序排列
			int order = -1;
			// The four keys are compared in turn, latest first; the first differing key decides.
			// It never returns 0, so the TreeSet keeps every item, even identical ones.
			if (lhs.getLastestTucaoPraiseTime() != rhs.getLastestTucaoPraiseTime()) {
				// Praise times of 200 for lhs and 100 for rhs give -1, so the item with the later
				// time sorts first.
				order = lhs.getLastestTucaoPraiseTime() < rhs.getLastestTucaoPraiseTime() ? 1 : -1;
			} else if (lhs.getLastestTucaoShareTime() != rhs.getLastestTucaoShareTime()) {
				order = lhs.getLastestTucaoShareTime() < rhs.getLastestTucaoShareTime() ? 1 : -1;
			} else if (lhs.getPublishTime() != rhs.getPublishTime()) {
				order = lhs.getPublishTime() < rhs.getPublishTime() ? 1 : -1;
			} else {
				// With every other key equal, tucaoIds of 5 and 9 give 1, so 9 sorts before 5.
				order = lhs.getTucaoId() <= rhs.getTucaoId() ? 1 : -1;
			}
			return order;// 保证不相等
		}
	}
}
