/*
 * Declares the table operations an implementation supplies against an open SQLiteDatabase. These
 * are creating or deleting the table and adding or removing columns, each keyed by a version
 * string.
 */
package com.fenrotor.core.db;

import android.database.sqlite.SQLiteDatabase;

import com.fenrotor.core.db.domain.TableColums;

/**
 * <p>
 * Title: TableOperator
 * </p>
 * <p>
 * Description:table operator.
 * </p>
 * 
 */
public interface TableOperator {
	void create(SQLiteDatabase db, String version, TableColums[] tcs);

	void delete(SQLiteDatabase db, String version);

	void addColumns(SQLiteDatabase db, String version, TableColums[] tcs);

	void deleteColumns(SQLiteDatabase db, String version, TableColums[] tcs);
}
