/*
 * Holds one section row of the recommend page: its id, group flag, title texts, icon and
 * background, an argument name and value, a category id, a title colour, and two lists of comic
 * cards and theme elements. It extends RecommendBaseItem and parcels the inherited itemViewType
 * ahead of its own fields, so a row read back keeps its view type. Both lists use writeTypedList
 * and createTypedArrayList with the element classes' CREATORs, so no class names go into the
 * parcel and both ends must agree on the element types.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A section row of the recommend page: its title bar and either comic cards or theme elements.
 */
public class RecommendItemContent extends RecommendBaseItem {
	private int id;
	private int groupFlag;
	private String title;
	private String titleIconUrl;
	private String sTitleBg;
	private String titleWithIcon;
	private String argName;
	private int argValue;
	private int categoryId;
	private String titlecolor;
	private ArrayList<ComicListItem> comicListItems;
	private ArrayList<RecommendElement> themeItems;

	public void setId(int id) {
		this.id = id;
	}

	public int getGroupFlag() {
		return groupFlag;
	}

	public void setGroupFlag(int groupFlag) {
		this.groupFlag = groupFlag;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleIconUrl() {
		return titleIconUrl;
	}

	public void setTitleIconUrl(String titleIconUrl) {
		this.titleIconUrl = titleIconUrl;
	}

	public String getsTitleBg() {
		return sTitleBg;
	}

	public void setsTitleBg(String sTitleBg) {
		this.sTitleBg = sTitleBg;
	}

	public void setTitleWithIcon(String titleWithIcon) {
		this.titleWithIcon = titleWithIcon;
	}

	public void setArgName(String argName) {
		this.argName = argName;
	}

	public void setArgValue(int argValue) {
		this.argValue = argValue;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * Hex colour without the leading '#'.
	 */
	public String getTitlecolor() {
		return titlecolor;
	}

	public void setTitlecolor(String titlecolor) {
		this.titlecolor = titlecolor;
	}

	public ArrayList<ComicListItem> getComicListItems() {
		return comicListItems;
	}

	public void setComicListItems(ArrayList<ComicListItem> comicListItems) {
		this.comicListItems = comicListItems;
	}

	public ArrayList<RecommendElement> getThemeItems() {
		return themeItems;
	}

	public void setThemeItems(ArrayList<RecommendElement> themeItems) {
		this.themeItems = themeItems;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// itemViewType is inherited from RecommendBaseItem. It must stay first here and first in
		// the CREATOR, or every later field would be read from the wrong place.
		dest.writeInt(itemViewType);
		dest.writeInt(id);
		dest.writeInt(groupFlag);
		dest.writeString(title);
		dest.writeString(titleIconUrl);
		dest.writeString(sTitleBg);
		dest.writeString(titleWithIcon);
		dest.writeString(argName);
		dest.writeInt(argValue);
		dest.writeInt(categoryId);
		dest.writeString(titlecolor);
		// writeTypedList writes a count and then each element's own writeToParcel output. A null
		// list is written as a negative count, which createTypedArrayList below turns back into
		// null, so either list may be null after unparcelling.
		dest.writeTypedList(comicListItems);
		dest.writeTypedList(themeItems);
	}

	public static final Parcelable.Creator<RecommendItemContent> CREATOR = new Parcelable.Creator<RecommendItemContent>() {
		@Override
		public RecommendItemContent createFromParcel(Parcel source) {
			RecommendItemContent item = new RecommendItemContent();
			item.itemViewType = source.readInt();
			item.id = source.readInt();
			item.groupFlag = source.readInt();
			item.title = source.readString();
			item.titleIconUrl = source.readString();
			item.sTitleBg = source.readString();
			item.titleWithIcon = source.readString();
			item.argName = source.readString();
			item.argValue = source.readInt();
			item.categoryId = source.readInt();
			item.titlecolor = source.readString();
			// Each CREATOR must match the type written above: the comic list uses ComicListItem's
			// layout and the theme list uses RecommendElement's, read in the order they were
			// written.
			item.comicListItems = source.createTypedArrayList(ComicListItem.CREATOR);
			item.themeItems = source.createTypedArrayList(RecommendElement.CREATOR);
			return item;
		}

		@Override
		public RecommendItemContent[] newArray(int size) {
			return new RecommendItemContent[size];
		}
	};
}
