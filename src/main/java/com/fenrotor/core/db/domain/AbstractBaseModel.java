package com.fenrotor.core.db.domain;

import com.fenrotor.core.util.ClassUtil;

import org.json.JSONObject;

import java.io.Serializable;
import java.lang.reflect.AccessibleObject;
import java.util.Map;

/**
 * 数据库实体的基类，id为表的主键
 */
public abstract class AbstractBaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until the entity is stored or given an id.
     */
    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return 每个有值的列一个键(属性名)，包括"id"
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, AccessibleObject[]> e : ClassUtil.getProperties(getClass()).entrySet()) {
            try {
                // Properties are read by reflection. A property that fails to read is printed and
                // left out, as are null values, so a missing key means null or unreadable.
                Object value = ClassUtil.getValue(this, e.getValue()[0]);
                if (value != null) {
                    json.put(e.getKey(), value);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return json;
    }

    @Override
    public String toString() {
        // For example, an entity Foo with id 1 gives Foo{"id":1}.
        return getClass().getSimpleName() + toJSON();
    }
}
