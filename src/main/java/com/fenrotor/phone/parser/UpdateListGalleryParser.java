/*
 * Parses the update-list banner response. The top-level object supplies itemViewType and version,
 * and each entry of the optional "galleryItems" array becomes an UpdateListGalleryItem. Banner
 * type, image URLs and link type are read from every entry. Comic id, link URL, argument value,
 * theme and subject id are copied only when their key is present.
 */
package com.fenrotor.phone.parser;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.phone.model.UpdateListGallery;
import com.fenrotor.phone.model.UpdateListGalleryItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateListGalleryParser extends BaseJsonParser  {


	@Override
	public Object parserData(String data) throws JSONException, U17ServerFail {
		return parseUpdateListGallery(data);
	}

	public UpdateListGallery parseUpdateListGallery(String data) throws JSONException, U17ServerFail{

		UpdateListGallery updateListGallery = new UpdateListGallery();
		ArrayList<UpdateListGalleryItem> updateListGalleryItemList = new ArrayList<UpdateListGalleryItem>();

		JSONObject dataObject = new JSONObject(data);

		JSONArray array = null;

		if(dataObject == null){
			updateListGallery = new UpdateListGallery();
		}else {

			// These two reads are unconditional, unlike galleryItems, which may be absent.
			updateListGallery.setItemViewType(getIntNodeValue(dataObject,"itemViewType"));
			updateListGallery.setVersion(getIntNodeValue(dataObject,"version"));

			if(dataObject.has("galleryItems")){
				array = dataObject.getJSONArray("galleryItems");
			}
			// array stays null when galleryItems is absent, and the gallery then gets an empty
			// list rather than none.
			if(array != null){

				int size = array.length();

				for(int i=0;i<size;i++){
					UpdateListGalleryItem updateListGalleryItem = new UpdateListGalleryItem();
					JSONObject object = array.getJSONObject(i);
					updateListGalleryItem.setBannerType(getIntNodeValue(object,"bannerType"));
					updateListGalleryItem.setDefaultImageUrl(getStringNodeValue(object,"defaultImageUrl"));
					updateListGalleryItem.setBigImageUrl(getStringNodeValue(object,"bigImageUrl"));
					updateListGalleryItem.setSmallImageUrl(getStringNodeValue(object,"smallImageUrl"));
					updateListGalleryItem.setLinkType(getIntNodeValue(object,"linkType"));
					// Guarding with has() leaves the model's own default in place when a key is
					// missing. The keys here are "linkUrl" and "argTheme", whereas
					// RecommendDataParser fills the same model from "wapUrl" and "argName".
					if(object.has("comicId")){
						updateListGalleryItem.setComicId(getIntNodeValue(object,"comicId"));
					}
					if(object.has("linkUrl")){
						updateListGalleryItem.setLinkUrl(getStringNodeValue(object,"linkUrl"));
					}
					if(object.has("argValue")){
						updateListGalleryItem.setArgValue(getStringNodeValue(object,"argValue"));
					}
					if(object.has("argTheme")){
						updateListGalleryItem.setArgTheme(getStringNodeValue(object,"argTheme"));
					}
					if(object.has("subjectId")){
						updateListGalleryItem.setSubjectId(getIntNodeValue(object,"subjectId"));
					}
					updateListGalleryItemList.add(updateListGalleryItem);
				}
			}
			updateListGallery.setGalleryItems(updateListGalleryItemList);
		}
		return updateListGallery;
	}


}
