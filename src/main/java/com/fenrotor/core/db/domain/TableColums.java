package com.fenrotor.core.db.domain;

/**
 * 数据表的列定义(TableOperator使用)
 */
public class TableColums {
}
