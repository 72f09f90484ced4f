package com.fenrotor.core.db.domain;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库配置，读自 assets/database.xml：
 * &lt;bean name="实体类全名" version="1"/&gt; 一个实体一个数据库；
 * &lt;partbean name="实体类全名" divField="分库字段" version="1"/&gt; 按字段值分库
 */
public class SQLiteConfiguration {

    private static SQLiteConfiguration instance;

    private Bean[] dbBeans = new Bean[0];
    private PartBean[] partDbBeans = new PartBean[0];

    private SQLiteConfiguration() {
    }

    public static synchronized SQLiteConfiguration getSQLiteConfiguration() {
        if (instance == null) {
            instance = new SQLiteConfiguration();
        }
        return instance;
    }

    /**
     * The arrays are assigned only after the whole file parses. A failed parse throws
     * IllegalStateException and leaves the previous beans in place.
     */
    public synchronized void init(Context context) {
        List<Bean> beans = new ArrayList<Bean>();
        List<PartBean> partBeans = new ArrayList<PartBean>();
        InputStream in = null;
        try {
            in = context.getAssets().open("database.xml");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                // Only start tags are read, so nesting does not matter. Tags other than bean and
                // partbean, such as the root, are skipped.
                if (e != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getAttributeValue(null, "name");
                String v = parser.getAttributeValue(null, "version");
                // A missing version means 1. A non-numeric one throws NumberFormatException, which
                // init rethrows as IllegalStateException.
                int version = v == null ? 1 : Integer.parseInt(v);
                if ("bean".equals(parser.getName())) {
                    beans.add(newBean(name, version));
                } else if ("partbean".equals(parser.getName())) {
                    PartBean bean = new PartBean();
                    bean.setName(name);
                    bean.setVersion(version);
                    bean.setDivFieldName(parser.getAttributeValue(null, "divField"));
                    partBeans.add(bean);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("database.xml error", e);
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
        }
        dbBeans = beans.toArray(new Bean[beans.size()]);
        partDbBeans = partBeans.toArray(new PartBean[partBeans.size()]);
    }

    /** 不分库的实体：数据库名为实体的类名 */
    private static Bean newBean(String name, final int version) {
        // getDataBase returns a new DataBase on each call, named by the bean's simple name, so
        // changes made to a returned object do not persist.
        BaseBean bean = new BaseBean() {
            @Override
            public DataBase getDataBase() {
                DataBase db = new DataBase();
                db.setName(getSimpleName());
                db.setVersion(version);
                return db;
            }
        };
        bean.setName(name);
        return bean;
    }

    public Bean[] getDbBeans() {
        return dbBeans;
    }

    public PartBean[] getPartDbBeans() {
        return partDbBeans;
    }
}
