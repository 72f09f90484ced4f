/*
 * Wraps an ArrayList of comic cards, stored by reference and handed back as a List; it is null
 * until set.
 */
package com.fenrotor.phone.model;

import java.util.ArrayList;
import java.util.List;

public class ComicListDatas {
	private ArrayList<ComicListItem> listItems;

	public List<ComicListItem> getListItems() {
		return listItems;
	}

	public void setListItems(ArrayList<ComicListItem> listItems) {
		this.listItems = listItems;
	}
}
