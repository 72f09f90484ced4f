/*
 * Contract for models that can be placed in named groups.
 */
package com.fenrotor.phone.model;

public interface BaseGroupableModel {
	/**
	 * 组名
	 */
	public String getGroupName();
	/**
	 * 组内id
	 */
	public long getGroupId();
}
