/*
 * Contract for models that carry a name, a short name and their DataBase.
 */
package com.fenrotor.core.db.domain;

/**
 * <p>Title: Bean</p>
 * <p>Description:Standard Model</p>
 *
 */
public interface Bean {
	String getName();
	void setName(String name);
	String getSimpleName();
	DataBase getDataBase();
}
