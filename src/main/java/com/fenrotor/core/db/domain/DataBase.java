package com.fenrotor.core.db.domain;

/**
 * 数据库文件的名字和版本
 */
public class DataBase {
    private String name;
    /**
     * Defaults to 1 when no version is set. It is the version the SQLite helper opens with.
     */
    private int version = 1;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
