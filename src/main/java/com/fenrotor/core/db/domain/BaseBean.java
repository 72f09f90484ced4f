/*
 * Holds a bean's name and derives a short name from it; subclasses supply getDataBase.
 */
package com.fenrotor.core.db.domain;

/**
 * <p>Title: BaseBean</p>
 * <p>Description:base bean</p>
 *
 */
public abstract class BaseBean implements Bean {
	private String name = null;
	@Override
	public String getName() {
		return name;
	}
	@Override
	public void setName(String name) {
		this.name = name;
	}
	@Override
	public String getSimpleName(){
		if(name == null) return null;
		else{
			// Everything up to the last dot is dropped, so "a.b.Comic" gives "Comic"; a name
			// without a dot is returned whole.
			int index = name.lastIndexOf(".");
			if(index == -1) return name;
			else 
				return name.substring(index+1);
		}
	}
}
