/*
 * Model for one part of a database split on a field value. The value and version feed getDataBase,
 * which builds a DataBase named from the short bean name and that value.
 */
package com.fenrotor.core.db.domain;

/**
 * <p>Title: PartBean</p>
 * <p>Description: base of multi-part sqlite</p>
 *
 */
public class PartBean extends BaseBean implements Bean {
	private String divFieldName = null;
	private String divFieldValue = null;
	/**
	 * Starts at 1 and is copied into every DataBase this bean builds.
	 */
	private int version = 1;
	
	public String getDivFieldName() {
		return divFieldName;
	}

	public void setDivFieldName(String divFieldName) {
		this.divFieldName = divFieldName;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getDivFieldValue() {
		return divFieldValue;
	}

	public void setDivFieldValue(String divFieldValue) {
		this.divFieldValue = divFieldValue;
	}

	@Override
	public DataBase getDataBase() {
		// Both the name and divFieldValue must be set before calling. For example, name "x.Comic"
		// with value "12" yields "Comic/12".
		if(getSimpleName() == null || divFieldValue == null) 
			throw new IllegalArgumentException("part bean name or field value is not set");
		DataBase db =  new DataBase();
		db.setName(getSimpleName() + "/" + divFieldValue);
		db.setVersion(version);
		return db;
	}
}
