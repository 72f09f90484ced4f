/*
 * Runs one SQL statement on a given database, choosing between a query and a plain execution by
 * the statement's leading keyword.
 */
package com.fenrotor.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrotor.core.util.DataTypeUtils;

public class SimpleSqlOperator {

    private static final String TAG = SimpleSqlOperator.class.getSimpleName();

    /**
     * Returns a Cursor only for statements starting with select; for any other statement, or for a
     * null database, it returns null.
     */
    public Cursor execSql(SQLiteDatabase sqLiteDatabase, String sql,
                          String[] params){
        Cursor cursor =null;
        if (sqLiteDatabase!=null){
            StringBuilder sb = new StringBuilder();
            if(params!=null){
                sb.append("(");
                for(String param:params){
                    sb.append(param).append(" ");
                }
                sb.append(")");
            }
            // Queries go through rawQuery with params as selection arguments; everything else goes
            // through execSQL, which returns no rows.
            if(DataTypeUtils.startsWith(sql,"select")){
                cursor = sqLiteDatabase.rawQuery(sql, params);
            }else{
                // Without params, the execSQL overload that takes no bind arguments is used.
                if(params == null){
                    sqLiteDatabase.execSQL(sql);
                } else{
                    sqLiteDatabase.execSQL(sql, params);
                }

            }
        }
        return cursor;
    }
}
