/*
 * Parses the recommendation page response into a RecommendData. parseRecommendData reads the
 * version and walks "datalist", and parseItem sends each entry to one of three builders according
 * to its itemViewType. Types 0 and 3 become plain content rows with optional comic lists, type 1
 * becomes a themed row with theme elements, and type 2 becomes a header carrying banner gallery
 * items. Unknown types are dropped. The three builders catch JSONException themselves, so a
 * malformed row yields a partly filled item instead of failing the page.
 */
package com.fenrotor.phone.parser;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.model.ComicListItem;
import com.fenrotor.phone.model.RecommendBaseItem;
import com.fenrotor.phone.model.RecommendData;
import com.fenrotor.phone.model.RecommendElement;
import com.fenrotor.phone.model.RecommendItemContent;
import com.fenrotor.phone.model.RecommendItemHeader;
import com.fenrotor.phone.model.UpdateListGalleryItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendDataParser extends BaseJsonParser {

    @Override
    protected Object parserData(String data) throws JSONException, U17ServerFail {
        return parseRecommendData(data);
    }


    protected RecommendData parseRecommendData(String data) throws JSONException, U17ServerFail {
        JSONObject jsonObject = new JSONObject(data);
        RecommendData recommendData = new RecommendData();
        recommendData.setVersionCode(getIntNodeValue(jsonObject,"version"));
        // getJSONArray throws when "datalist" is missing, so unlike the per-row fields this key is
        // required.
        JSONArray datalist = jsonObject.getJSONArray("datalist");
        ArrayList<RecommendBaseItem> recommendItems = new ArrayList<>();
        if(!DataTypeUtils.isEmpty(datalist)){

            for (int i = 0, length = datalist.length(); i < length; i++) {
                JSONObject dataObj = datalist.getJSONObject(i);
                RecommendBaseItem item = parseItem(dataObj);
                // parseItem returns null for unrecognised types, and skipping them keeps the list
                // free of nulls. Example: rows of types 2, 0 and 5 produce a two-element list with
                // the header first.
                if(item != null){
                    recommendItems.add(item);
                }
            }

        }
        recommendData.setItems(recommendItems);
        return recommendData;
    }

    private RecommendBaseItem parseItem(JSONObject dataObj) throws U17ServerFail, JSONException {
        // Starting at -1 means that a row whose itemViewType cannot be read falls through the
        // switch and returns null, because the exception is only printed.
        int type = -1;
        try {
            type = getIntNodeValue(dataObj,"itemViewType");
        } catch (JSONException e) {
            e.printStackTrace();

        }
        RecommendBaseItem item = null;
        // There is no default case, so any type other than 0 to 3 leaves item null.
        switch (type){
            case 0:
            case 3:
                // 普通row类型，数据没有主题数据
                item = parseContentItem(dataObj);
                break;
            case 1:
                // 主题row
                item = parseThemeContentItem(dataObj);
                break;
            case 2:
                // banner+顶级分类
                item = parseHeaderItem(dataObj);
                break;
        }


        return item;
    }

    /**
     * Builds the header row from "galleryItems". Each gallery element is mapped field by field,
     * with the link read from "wapUrl" and the theme from "argName".
     */
    private RecommendItemHeader parseHeaderItem(JSONObject jsonObject) {

        RecommendItemHeader headerItem = new RecommendItemHeader();
        try {

            ArrayList<UpdateListGalleryItem> newGalleryItem = new ArrayList<>();
            JSONArray jsonArray = jsonObject.getJSONArray("galleryItems");
            if(!DataTypeUtils.isEmpty(jsonArray)){
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject item = jsonArray.getJSONObject(i);

                    UpdateListGalleryItem galleryItem = new UpdateListGalleryItem();
                    galleryItem.setBannerType(getIntNodeValue(item,"bannerType"));
                    galleryItem.setDefaultImageUrl(getStringNodeValue(item,"defaultImageUrl"));
                    galleryItem.setBigImageUrl(getStringNodeValue(item,"bigImageUrl"));
                    galleryItem.setSmallImageUrl(getStringNodeValue(item,"smallImageUrl"));
                    galleryItem.setLinkType(getIntNodeValue(item,"linkType"));
                    galleryItem.setComicId(getIntNodeValue(item,"comicId"));
                    galleryItem.setLinkUrl(getStringNodeValue(item,"wapUrl"));
                    galleryItem.setArgTheme(getStringNodeValue(item,"argName"));
                    galleryItem.setArgValue(getStringNodeValue(item,"argValue"));
                    galleryItem.setCategoryId(getIntNodeValue(item,"categoryId"));
                    newGalleryItem.add(galleryItem);
                }
                // The list is attached only after the loop finishes. A JSONException on any
                // element, a missing array, or an array that DataTypeUtils reports as empty all
                // leave the header with no gallery list.
                headerItem.setNewGalleryItem(newGalleryItem);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return headerItem;

    }

    /**
     * Builds a plain content row from the row's own fields. Here argValue is read as an int, while
     * gallery items keep it as a string.
     */
    private RecommendItemContent parseContentItem(JSONObject dataObj) throws U17ServerFail, JSONException {
        RecommendItemContent itemContent = new RecommendItemContent();
        try {
            // The setters run in order inside one try block, so a JSONException stops at the
            // failing field and the row is returned with only the earlier fields filled.
            itemContent.setGroupFlag(getIntNodeValue(dataObj,"isTimePage"));
            itemContent.setItemViewType(getIntNodeValue(dataObj,"itemViewType"));
            itemContent.setTitle(getStringNodeValue(dataObj,"title"));
            itemContent.setTitleIconUrl(getStringNodeValue(dataObj,"titleIconUrl"));
            itemContent.setsTitleBg(getStringNodeValue(dataObj,"titleBgIcon"));
            itemContent.setTitleWithIcon(getStringNodeValue(dataObj,"titleWithIcon"));
            itemContent.setArgName(getStringNodeValue(dataObj,"argName"));
            itemContent.setArgValue(getIntNodeValue(dataObj,"argValue"));
            itemContent.setCategoryId(getIntNodeValue(dataObj,"categoryId"));
            itemContent.setTitlecolor(getStringNodeValue(dataObj,"titleColor"));
            // comicListItems
            if(dataObj.has("comicListItems")){
                ComicListItemsParser comicListItemsParser = new ComicListItemsParser();
                JSONArray comicListItems = dataObj.getJSONArray("comicListItems");
                ArrayList<ComicListItem> items = new ArrayList<>();
                comicListItemsParser.parseComicListItems(comicListItems,items);
                itemContent.setComicListItems(items);
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }

        return itemContent;
    }

    /**
     * Builds a themed row: it has the same title, icon, category and colour fields as a content
     * row, but no argument or background fields, plus elements read from "themeItems".
     */
    private RecommendItemContent parseThemeContentItem(JSONObject dataObj){

        RecommendItemContent itemContent = new RecommendItemContent();
        try {
            itemContent.setGroupFlag(getIntNodeValue(dataObj,"isTimePage"));
            itemContent.setItemViewType(getIntNodeValue(dataObj,"itemViewType"));
            itemContent.setTitle(getStringNodeValue(dataObj,"title"));
            itemContent.setTitleIconUrl(getStringNodeValue(dataObj,"titleIconUrl"));
            itemContent.setCategoryId(getIntNodeValue(dataObj,"categoryId"));
            itemContent.setTitlecolor(getStringNodeValue(dataObj,"titleColor"));
            //  themeItems
            if(dataObj.has("themeItems")){
                ArrayList<RecommendElement> themeItems = new ArrayList<>();
                JSONArray themeItemsArray = dataObj.getJSONArray("themeItems");
                if(!DataTypeUtils.isEmpty(themeItemsArray)){
                    for (int j = 0, size = themeItemsArray.length() ; j < size ; j++) {
                        JSONObject themeItem = themeItemsArray.getJSONObject(j);
                        RecommendElement element = new RecommendElement();
                        element.setLinkType(getIntNodeValue(themeItem,"linkType"));
                        // The element's image comes from "themeCover" and is stored as its default
                        // image URL.
                        element.setDefaultImageUrl(getStringNodeValue(themeItem,"themeCover"));
                        element.setComicId(getIntNodeValue(themeItem,"comicId"));
                        element.setWapUrl(getStringNodeValue(themeItem,"wapUrl"));
                        element.setCategoryId(getIntNodeValue(themeItem,"categoryId"));
                        themeItems.add(element);
                    }
                    // setThemeItems is reached only for a non-empty array read without error, so a
                    // failure on any element discards every element already built.
                    itemContent.setThemeItems(themeItems);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return itemContent;

    }

}
