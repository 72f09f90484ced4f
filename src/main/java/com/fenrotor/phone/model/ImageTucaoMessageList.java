/*
 * Wraps a list of ImageTucaoMessageItem entries, stored and returned by reference; it is null
 * until set.
 */
package com.fenrotor.phone.model;

import java.util.List;

public class ImageTucaoMessageList {
	private List<ImageTucaoMessageItem> items;

	public List<ImageTucaoMessageItem> getItems() {
		return items;
	}

	public void setItems(List<ImageTucaoMessageItem> items) {
		this.items = items;
	}
}
