/*
 * Hands out read and write SQLite handles for partitioned database beans, opening each database on
 * first use and caching its helper under the bean's full database name. A lookup that misses the
 * cache matches the bean by name against the configured PartBean list. It then copies the
 * configured split field name and version into the bean, splits the name into folder and file,
 * builds a SimpleSQLiteHelper and caches it. init must run before any other call, since it loads
 * the configuration and creates the cache. closeAll closes every cached helper, empties the cache
 * and lets the next init rebuild both.
 */
package com.fenrotor.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenrotor.core.db.domain.Bean;
import com.fenrotor.core.db.domain.DataBase;
import com.fenrotor.core.db.domain.PartBean;
import com.fenrotor.core.db.domain.SQLiteConfiguration;
import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.phone.log.LogUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PartSQLDataBaseManager implements SQLDataBaseManager {

    private static final String TAG=SimpleSQLDataBaseManager.class.getSimpleName();

    private static PartSQLDataBaseManager instance=null;

    private SQLiteConfiguration config=null;

    private Context context=null;

    /**
     * Guards init so the configuration and cache are built once; closeAll sets it back to false.
     */
    private boolean isInited=false;

    /**
     * 数据库缓存字典
     * key:DataBase.getName()
     */
    private ConcurrentHashMap<String,SQLiteHelper> dbDic=null;

    /**
     * Read only when an upgrade actually happens, not when a helper is built, so a listener set
     * later still applies to helpers already cached.
     */
    UpdateListener updateListner=null;

    private PartSQLDataBaseManager(){

    }

    /**
     * Creates the shared manager on the first call; every later call returns that same object, so
     * all callers share one cache.
     */
    public static PartSQLDataBaseManager getInstance(){
        if(null==instance){
            instance=new PartSQLDataBaseManager();
        }
        return instance;
    }

    /**
     * The context is replaced on every call, but the configuration and cache are only created
     * while isInited is false, so repeated calls keep the existing helpers.
     */
    public void init(Context context){
        this.context=context;
        if(!isInited){
            config=SQLiteConfiguration.getSQLiteConfiguration();
            config.init(context);
            dbDic=new ConcurrentHashMap<String, SQLiteHelper>();
            isInited=true;
        }
    }

    public Boolean isInited(){
        return isInited;
    }


    /**
     * Returns the cached helper for the bean's database name, or null when none was opened yet or
     * it was closed or deleted.
     */
    private SQLiteHelper get(Bean bean){
        DataBase db=bean.getDataBase();
        return dbDic.get(db.getName());
    }



    /***
     * 移除指定数据库
     * @param bean 数据库bean
     */
    private void  remove(Bean bean){
        DataBase db=bean.getDataBase();
        LogUtil.debug(TAG, "database remove name:" + db.getName());
        dbDic.remove(db.getName());
    }



    /**
     * Returns null and caches nothing when the bean is not a PartBean, no part beans are
     * configured, its split field value is null, or no configured bean has the same name; the name
     * match here is case-sensitive, unlike getBeanConfig.
     */
    private SQLiteHelper initPartDataBaseBean(final Bean argBean){
        SQLiteHelper helper=null;
        if(argBean instanceof PartBean){
            LogUtil.debug(TAG,"initPartDataBaseBean");
            PartBean[] beans=config.getPartDbBeans();
            if(beans.length!=0 && (((PartBean) argBean).getDivFieldValue()!=null)){
                for (int i = 0; i < beans.length; i++) {
                    if(beans[i].getName().equals(argBean.getName())){
                        PartBean partDbBean=(PartBean) argBean;
                        //初始化信息
                        partDbBean.setDivFieldName(beans[i].getDivFieldName());
                        partDbBean.setVersion(beans[i].getVersion());
                        DataBase db= partDbBean.getDataBase();
                        // For a database name such as user/12, the folder user/ is appended to the
                        // app database path and 12 becomes the file name.
                        String basePath=ContextUtil.getDataBasePath()+getPath(db.getName());
                        helper=new SimpleSQLiteHelper(context,basePath,getName(db.getName()),new String[]{partDbBean.getName()},null,db.getVersion());
                        // A file name of 0 is refused with an exception, so that helper is never
                        // cached.
                        if(getName(db.getName()).equals("0")){
                            throw new IllegalArgumentException("error params");
                        }
                        helper.setSqliteListener(new SQLiteHelper.SQLiteListener() {
                            @Override
                            public void onOpen(SQLiteDatabase db) {

                            }

                            @Override
                            public void onCreate(SQLiteDatabase db) {

                            }

                            @Override
                            public boolean onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, String[] sqls) {
                                // Forwards the full database name, including its folder; with no
                                // listener set, the upgrade reports false.
                                return updateListner!=null?updateListner.onUpgrade(db, argBean.getDataBase().getName(), oldVersion, newVersion, sqls):false;
                            }
                        });
                        if(helper!=null){
                            // Cached under the full name so later get calls for the same bean find
                            // it without matching the configuration again.
                            dbDic.put(db.getName(),helper);
                        }
                        // Only the first configured bean with a matching name is used.
                        break;
                    }
                }
            }
        }

        return helper;
    }


    @Override
    public SQLiteDatabase getReadDB(Bean bean){
        SQLiteHelper helper=get(bean);
        SQLiteDatabase sqLiteDatabase;
        if(helper!=null){
            sqLiteDatabase=helper.getReadHanlder();
        }else{
            LogUtil.debug(TAG,"getReadDB:"+bean.getDataBase().getName());
            // Diagnostic only: logs the lock state of every cached database before a new one is
            // set up.
            Iterator<Map.Entry<String, SQLiteHelper>> it=dbDic.entrySet().iterator();
            while(it.hasNext()){
                Map.Entry<String, SQLiteHelper> entry=it.next();
                SQLiteHelper opener=entry.getValue();
                LogUtil.debug(TAG,"name:"+entry.getKey()+" is locked:"+opener.getReadHanlder().isDbLockedByOtherThreads());
            }

            helper=initPartDataBaseBean(bean);
            // Null when the bean matches no configured part bean.
            sqLiteDatabase=helper==null?null:helper.getReadHanlder();
        }
        return sqLiteDatabase;
    }

    @Override
    public SQLiteDatabase getWriteDB(Bean bean){
        SQLiteHelper helper=get(bean);
        SQLiteDatabase sqLiteDatabase;

        if(helper!=null){
            sqLiteDatabase=helper.getWriteHandler();
        }else{
            LogUtil.debug(TAG,"getWriteDB"+bean.getDataBase().getName());
            Iterator<Map.Entry<String, SQLiteHelper>> it=dbDic.entrySet().iterator();
            while(it.hasNext()){
                Map.Entry<String, SQLiteHelper> entry=it.next();
                SQLiteHelper opener=entry.getValue();
                LogUtil.debug(TAG,"name:"+entry.getKey()+" is locked:"+opener.getReadHanlder().isDbLockedByOtherThreads());
            }

            helper=initPartDataBaseBean(bean);
            sqLiteDatabase=helper==null?null:helper.getWriteHandler();
        }

        return sqLiteDatabase;
    }


    @Override
    public void close(Bean bean){
        // Closes the helper and removes it from the cache; a database that is not cached is left
        // alone.
        SQLiteHelper helper=get(bean);
        if(helper!=null){
            helper.close();
            remove(bean);
        }
    }

    @Override
    public void delte(Bean bean){
        SQLiteHelper helper=get(bean);
        // Builds the helper first when it is not cached, so a database can be deleted even when no
        // read or write handle was asked for earlier; the new helper is then read back from the
        // cache.
        if(helper==null){
            initPartDataBaseBean(bean);
            helper=get(bean);
        }
        if(helper!=null){
            helper.delete();
            // Removed from the cache after deletion, so a later request builds a new helper.
            remove(bean);
        }
    }


    /**
     * Keeps everything up to and including the last slash: user/12 gives user/, and a name without
     * a slash gives an empty string.
     */
    private String getPath(String name){
        return name.substring(0,name.lastIndexOf("/")+1);
    }

    /**
     * Keeps what follows the last slash: user/12 gives 12, and a name without a slash is returned
     * whole.
     */
    private String getName(String name){
        return name.substring(name.lastIndexOf("/")+1);
    }

    @Override
    public void setUpdateListener(UpdateListener updateAction){
        this.updateListner=updateAction;
    }

    @Override
    public void closeAll(){
        // Cleared first, so the next init builds a fresh configuration and a new cache even when
        // nothing was open.
        isInited=false;
        if(dbDic!=null && dbDic.size()!=0){
            Iterator<Map.Entry<String,SQLiteHelper>> it=dbDic.entrySet().iterator();
            while (it.hasNext()){
                Map.Entry<String,SQLiteHelper> opener=it.next();
                opener.getValue().close();
            }
            dbDic.clear();
        }
    }

    @Override
    public Bean getBeanConfig(String name){
        // Case-insensitive match against the configured part beans; returns the first one found,
        // or null when none matches.
        PartBean[] beans=config.getPartDbBeans();

        for (PartBean bean : beans){
            if(bean.getName().equalsIgnoreCase(name)){
                return bean;
            }
        }
        return null;
    }
}
