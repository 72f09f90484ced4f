/*
 * Wraps a set of per-entity DAOs behind one cached object that opens the shared SQLite manager and
 * routes reads and writes to the right DAO. The constructor first initialises the
 * SimpleSQLDataBaseManager singleton, registering DataBaseUpdateListener before calling init, and
 * then builds one DAO per entity. Generic insert, update, delete and select calls pick a DAO
 * through getCorrespondingDao by the model's exact class. Named helpers call a specific DAO
 * directly. Several helpers catch DAO exceptions and report failure as false or null instead of
 * throwing.
 */
package com.fenrotor.phone.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.fenrotor.core.db.AbstractNormalDao;
import com.fenrotor.core.db.SQLDataBaseManager;
import com.fenrotor.core.db.SimpleSQLDataBaseManager;
import com.fenrotor.core.db.domain.AbstractBaseModel;
import com.fenrotor.core.error.U17DbException;
import com.fenrotor.core.error.U17Exception;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.db.dao.DownLoadComicInfoDao;
import com.fenrotor.phone.db.dao.DownLoadTaskDao;
import com.fenrotor.phone.db.dao.FavoriteHistoryItemDao;
import com.fenrotor.phone.db.dao.FavoriteListItemDao;
import com.fenrotor.phone.db.dao.LocalPraiseDao;
import com.fenrotor.phone.db.entity.DownLoadComicInfo;
import com.fenrotor.phone.db.entity.DownLoadTask;
import com.fenrotor.phone.db.entity.FavoriteHistoryItem;
import com.fenrotor.phone.db.entity.FavoriteListItem;
import com.fenrotor.phone.db.entity.LocalPraiseData;

import java.util.List;

public class DataBaseUtils {

	/**
	 * Single cached instance returned by getInstance; it keeps whichever Context the first caller
	 * passed.
	 */
	private static DataBaseUtils daoExecuter;
	private Context mContext;
	private FavoriteListItemDao favoriteListItemDao;
	private FavoriteHistoryItemDao favoriteHistoryItemDao;
	private DownLoadTaskDao downLoadTaskDao;
	private DownLoadComicInfoDao downLoadComicInfoDao;
	private LocalPraiseDao localPraiseDao;
	
	private static final String TAG = DataBaseUtils.class.getCanonicalName();
	private SimpleSQLDataBaseManager simpleSQLDataBaseManager;
	/**
	 * Listener handed to the manager in initDatabase; it stays null until then, which lets
	 * initDatabase avoid creating a second one.
	 */
	private SQLDataBaseManager.UpdateListener updateListener = null;
	/**
	 * Adds missing LocalPraiseData columns during a schema upgrade and ignores every other table
	 * name; onUpgrade returns true when at least one ALTER ran.
	 */
	private static class DataBaseUpdateListener implements SQLDataBaseManager.UpdateListener{
		
		private String getAlterTableFavoriteListItemSqlStr(){
			return "ALTER TABLE FavoriteListItem RENAME TO FavoriteListItemOld";
		}
		
		private String getBuildNewFavoriteListItemSqlStr(){
			return "CREATE TABLE FavoriteListItem(ID INTEGER PRIMARY KEY," +
					"cover text," +
					"comicId INTEGER," +
					"name text," +
					"lastUpdateChapterId INTEGER," +
					"lastUpdateChapterName text," +
					"lastReadChapterId INTEGER," +
					"lastReadChapterName text," +
					"lastUpdateTime INTEGER," +
					"fistLetter text," +
					"changeState INTEGER," +
					"type INTEGER," +
					"userId INTEGER," +
					"addTime INTEGER" +
					");";
		}
		
		private String getCopyFavoriteListItemSqlStr(){
			return "INSERT INTO FavoriteListItem select null,cover,id,name,lastUpdateChapterId,lastUpdateChapterName,lastReadChapterId,lastReadChapterName,lastUpdateTime,fistLetter,changeState,type,null,addTime from FavoriteListItemOld";
		}
		
		private String getDropOldFavoritelistItemSqlStr(){
			return "drop table FavoriteListItemOld";
		}
		
		private String getAddComicInfoDbLocalDir() {
		    return "alter table DownLoadComicInfo add LOCALDIR int(100)";
		}
		
		/**
		 * Looks up the table's row in sqlite_master whose stored CREATE statement matches the LIKE
		 * pattern. With a pattern such as %TOTALSHARE%, any row coming back means that column text
		 * is already in the table definition, so no ALTER is issued.
		 */
		private String getSelectColumn(){
			return "select * from sqlite_master where name=? and sql LIKE ?";
		}
		
		/**
		 * Three independent checks run in order, each adding a column only when the probe finds no
		 * match. For example, upgrading LocalPraiseData from 2 to 4 runs all three: TAG, then the
		 * four totals, then IMAGEID and TUCAOID. A failure on one column is printed and the next
		 * column is still tried.
		 */
		@Override
		public boolean onUpgrade(SQLiteDatabase sqLiteDatabase, String tableName, int oldVersion, 
		        int newVersion, String[] params) {
		    boolean isChange = false;
		    Cursor cursor = null;
		    // TAG is probed whenever the version rises at all.
		    if(tableName.equals("LocalPraiseData") && newVersion > oldVersion) {
		        try {
	                cursor = sqLiteDatabase.rawQuery(getSelectColumn(), new String[]{
	                        "LocalPraiseData",
	                        "%TAG%",
                    });
	                // A null cursor and an empty result both count as the column being absent.
	                if(cursor == null || !cursor.moveToFirst()) {
	                    sqLiteDatabase.execSQL("alter table LocalPraiseData add column TAG INTEGER");
	                    isChange = true;
	                }
		        } catch (Exception e) {
		            e.printStackTrace();
		        } finally {
		            // Closing in finally releases the cursor even when the query or the ALTER
		            // throws.
		            if(cursor != null) {
		                cursor.close();
		            }
		        }
		    }
		    // This block runs whenever the target version is 3 or later, so an upgrade straight
		    // to a later version still adds these columns.
		    if (tableName.equals("LocalPraiseData") && newVersion >= 3){
		    	String[] newField = {"TOTALCOMMENT",
		    			"TOTALPRAISE",
		    			"TOTALSHARE",
		    			"ISPRAISED"
		    			};
		    	// The same cursor variable is reused across iterations; each query's cursor is
		    	// closed in its own finally before the next query opens another.
		    	for (int i = 0; i < newField.length; i++){
		    		 try {
		    			 cursor = sqLiteDatabase.rawQuery(getSelectColumn(), new String[]{
		    					 "LocalPraiseData",
		    					 "%" +newField[i] + "%",
		    			 });
		    			 if(cursor == null || !cursor.moveToFirst()) {
		    				 sqLiteDatabase.execSQL("alter table LocalPraiseData add column "+newField[i]+" INTEGER");
		    				 isChange = true;
		    			 }
		    		 } catch (Exception e) {
		    			 e.printStackTrace();
		    		 } finally {
		    			 if(cursor != null) {
		    				 cursor.close();
		    			 }
		    		 }			    		
		    	}
		    }
		    // These two columns are added only when the target version is exactly 4.
		    if (tableName.equals("LocalPraiseData") && newVersion == 4){
		    	String[] ImageField = {
		    			"IMAGEID",
		    			"TUCAOID"
		    			};
		    	for (int i = 0; i < ImageField.length; i++){
		    		 try {
		    			 cursor = sqLiteDatabase.rawQuery(getSelectColumn(), new String[]{
		    					 "LocalPraiseData",
		    					 "%" +ImageField[i] + "%",
		    			 });
		    			 if(cursor == null || !cursor.moveToFirst()) {
		    				 sqLiteDatabase.execSQL("alter table LocalPraiseData add column "+ImageField[i]+" INTEGER");
		    				 isChange = true;
		    			 }
		    		 } catch (Exception e) {
		    			 e.printStackTrace();
		    		 } finally {
		    			 if(cursor != null) {
		    				 cursor.close();
		    			 }
		    		 }			    		
		    	}
		    }
		    return isChange;
		}
	}
	/**
	 * Database setup runs before the DAOs are created, so the manager is initialised by the time
	 * any DAO exists.
	 */
	public DataBaseUtils(Context context) {
		mContext = context;
		simpleSQLDataBaseManager = SimpleSQLDataBaseManager.getInstance();
		initDatabase();
		initAllDaos();
	}
	
	/**
	 * 根据不同类型，获取收藏Item列表
	 * @param type 收藏类型
	 * @return 收藏列表
	 * @throws U17DbException
	 */
	public List<FavoriteListItem> getFavoriteItemsByType(int type) throws U17DbException {
		List<FavoriteListItem> items = null;
		items = favoriteListItemDao.getFavoriteListItemByTypeAndUser(type);
		return items;
	}
	/**
	 * 根据漫画Id获取本地评论记录
	 * @param comicId 漫画id
	 * @param tag 标记
	 * @throws U17DbException
	 */
	public List<LocalPraiseData> getLocalPraiseListById(int comicId,int tag) throws U17DbException{
		List<LocalPraiseData> items = null;
		items = localPraiseDao.getLocalPraiseDatasByComicId(comicId,tag);
		return items;
	}

	public List<LocalPraiseData> getLocalPraiseListByChapterId(int chapterId,int tag) throws U17DbException{
		List<LocalPraiseData> items = null;
		items = localPraiseDao.getLocalPraiseDatasByChpaterId(chapterId,tag);
		return items;
	}
	
	/**
	 * Returns the first row for that id, or null when DataTypeUtils.isEmpty reports the list as
	 * empty.
	 */
	public LocalPraiseData getLocalPraiseByTucaoId(int tucaoId) throws U17DbException {
	    List<LocalPraiseData> datas = localPraiseDao.getLocalPraiseDatasByTucaoId(tucaoId);
	    LocalPraiseData data = null;
	    if(!DataTypeUtils.isEmpty(datas)) {
	        data = datas.get(0);
	    }
	    return data;
	}
	
	/**
	 * 获得章节的评论情况
	 * @param chapterId
	 * @return LocalPraiseData
	 */
	public LocalPraiseData getLocalPraiseItem(int chapterId, int type, int tag){
		// A U17DbException from the DAO is swallowed, so callers get null both for a missing row
		// and for a query error.
		LocalPraiseData items = null;
		try {
			items = localPraiseDao.getLocalPraiseItem(chapterId, type, tag);
			return items;
		} catch (U17DbException e) {
		}
		return items;
	}
	/**
	 * A query error is swallowed and reported as false, the same as a missing record.
	 */
	public boolean isLocalPraiseItemExsit(int chapterId, int type){
		boolean items = false;
		try {
			items = localPraiseDao.isExsit(chapterId, type);
			return items;
		} catch (U17DbException e) {
		}
		return items;
	}
	/**
	 * @param tag 标记
	 * @return
	 */
	public List<LocalPraiseData> getLocalPraiseItemsByTag(int tag){
		// Returns null when the DAO throws U17DbException.
		List<LocalPraiseData> items = null;
		try {
			items = localPraiseDao.getLocalPraiseDatas(tag);
			return items;
		} catch (U17DbException e) {
		}
		return items;
	}
	
	/**
	 * Any Exception, not only U17DbException, is caught and reported as false.
	 */
	public boolean deleteLocalPraiseItem(int comicId, int chapterId ){
		boolean isSuccessd = false;
		try {
			isSuccessd = localPraiseDao.deleteLocalPraiseItem(comicId, chapterId);
		} catch (Exception e) {
		}
		return isSuccessd;
	}
	public boolean deleteLocalPraiseItem(int comicId, int chapterId , int tag){
		boolean isSuccessd = false;
		try {
			isSuccessd = localPraiseDao.deleteLocalPraiseItem(comicId, chapterId, tag);
		} catch (Exception e) {
		}
		return isSuccessd;
	}
	
	
	
	/**
	 * 根据漫画Id，获取收藏记录的item
	 * @param id 漫画Id
	 * @return 收藏记录
	 * @throws U17DbException
	 */
	public FavoriteListItem getFavoriteItemsById(int id) throws U17DbException {
		FavoriteListItem favoriteListItem = null;
		favoriteListItem = favoriteListItemDao.getFavoriteListItemByComicAndUser(id);
		return favoriteListItem;
	}
	
	public FavoriteHistoryItem getFavoriteHistoryItemById(int id) throws U17DbException {
        FavoriteHistoryItem favoriteHistoryItem = null;
        favoriteHistoryItem = favoriteHistoryItemDao.getItemById(id);
        return favoriteHistoryItem;
    }
	
	/**
	 * 获取本用户下状态发生变化的记录总数
	 * @return 状态发生变化的记录总数
	 * @throws U17DbException 
	 */
	public int getStateChangeItemsCount() throws U17DbException {
		int totalCount = 0;
		totalCount = favoriteListItemDao.queryStateChangeItemsCount();
		return totalCount;
	}

	/**
	 * 获取本用户下的下载任务
	 * @return 下载任务列表
	 * @throws U17DbException 
	 */
	public List<DownLoadTask> getAllLoadingTasks() throws U17DbException {
		List<DownLoadTask> loadingTasks = null;
		loadingTasks = downLoadTaskDao.getLoadingTasks();
		return loadingTasks;
	}
	
	/**
	 * 获取本用户下该漫画下载任务的下载任务及已下载任务
	 * @return 下载任务列表
	 * @throws U17DbException 
	 */
	public List<DownLoadTask> getDownloadTaskByComic(int comicId) throws U17DbException {
		List<DownLoadTask> comicTasks = null;
		comicTasks = downLoadTaskDao.getLoadingAndLoadedTasksByComicId(comicId);
		return comicTasks;
	}
	
	/**
	 * 获取本用户下该漫画正在下载的任务
	 * @return 下载任务列表
	 * @throws U17DbException 
	 */
	public List<DownLoadTask> getDownloadingTaskByComic(int comicId) throws U17DbException {
		List<DownLoadTask> comicTasks = null;
		comicTasks = downLoadTaskDao.getLoadingTasksByComicId(comicId);
		return comicTasks;
	}
	
	
	
	/**
	 * 获取本用户下该漫画已下载的任务
	 * @return 下载任务列表
	 * @throws U17DbException 
	 */
	public List<DownLoadTask> getDownloadedTaskByComic(int comicId) throws U17DbException {
		List<DownLoadTask> comicTasks = null;
		comicTasks = downLoadTaskDao.getLoadedTasksByComicId(comicId);
		return comicTasks;
	}
	
	/**
	 * 获取本用户下该漫画的全部下载任务
	 * @return 下载任务列表
	 * @throws U17DbException 
	 */
	public List<DownLoadTask> getTaskByComic(int comicId) throws U17DbException {
		List<DownLoadTask> comicTasks = null;
		comicTasks = downLoadTaskDao.getTasksByComicId(comicId);
		return comicTasks;
	}
	
	public boolean isTaskDownloaded(int comicId, int chapterId) throws U17DbException {
	    return downLoadTaskDao.isDownloadTaskLoaded(comicId, chapterId);
	}

	/**
	 * Re-initialises the shared manager if it reports not inited; unlike initDatabase, it does not
	 * register the update listener.
	 */
	public void confirmState(){
		
		if(!simpleSQLDataBaseManager.isInited()){
			simpleSQLDataBaseManager.init(mContext);
		}
		
	}
	
	/**
	 * Creates the instance on the first call only; later calls ignore their context argument.
	 */
	public static DataBaseUtils getInstance(Context context) {
		if (daoExecuter == null) {
			daoExecuter = new DataBaseUtils(context);
		}
		return daoExecuter;
	}
	
	/**
	 * 初始化数据库
	 */
	private void initDatabase() {
		
		// The listener is attached only while the manager is not yet inited and before init runs,
		// so a manager that is already open keeps its existing setup.
		if(!simpleSQLDataBaseManager.isInited()){		
			if(null==updateListener){
				updateListener = new DataBaseUpdateListener();
				simpleSQLDataBaseManager.setUpdateListener(updateListener);
			}
			simpleSQLDataBaseManager.init(mContext);
		}		
	}
	
	/**
	 * 直接将SimpleDatabaseManager重置
	 */
	public void resetDataBase() {
		// Closes everything the manager holds; the DAO fields stay in place.
		if(simpleSQLDataBaseManager != null){
			simpleSQLDataBaseManager.closeAll();
		}
	}
	
	/**
	 * Matching uses Class.equals, so a subclass of a listed model does not match and falls through
	 * to the exception.
	 */
	public <T extends AbstractBaseModel> AbstractNormalDao getCorrespondingDao(Class<T> clazz) throws U17Exception{
		AbstractNormalDao correspondingDao;
		if(clazz.equals(DownLoadComicInfo.class)){
			correspondingDao = downLoadComicInfoDao;
		} else if(clazz.equals(DownLoadTask.class)){
			correspondingDao = downLoadTaskDao;
		} else if(clazz.equals(FavoriteListItem.class)){
			correspondingDao = favoriteListItemDao;
		}else if(clazz.equals(FavoriteHistoryItem.class)){
			correspondingDao = favoriteHistoryItemDao;
		}else if(clazz.equals(LocalPraiseData.class)){
		    correspondingDao = localPraiseDao;
		}else{
			throw new U17Exception("the model is illegal");
		}
		return correspondingDao;
	}
	
	/**
	 * 向数据库中插入记录
	 * @param t 需要插入数据库的model
	 * @return 插入数据是否成功
	 */
	public boolean insert(AbstractBaseModel t) {
		try {
			// The DAO is chosen by t's runtime class; an unknown class prints the exception and
			// yields false.
			AbstractNormalDao correspondingDao = getCorrespondingDao(t.getClass());
			if(null==correspondingDao){
				return false;
			}
			return correspondingDao.insert(t);
		} catch (U17Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 向数据库中插入记录
	 * @param list 需要插入数据库的model列表
	 * @return 插入数据是否成功
	 */
	public boolean insertItems(List<? extends AbstractBaseModel> list) {
		// A null or empty list returns false. Otherwise the first element's class picks the DAO
		// for the whole list; for example, a list starting with a DownLoadTask goes entirely to
		// downLoadTaskDao.
		if (list != null && list.size() > 0) {
			AbstractBaseModel t = list.get(0);
			try {
				AbstractNormalDao correspondingDao = getCorrespondingDao(t.getClass());
				if(null==correspondingDao){
					return false;
				}
				return correspondingDao.insert(list);
			} catch (U17Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	
	
	/**
	 * 删除数据库中对应的条目
	 * @param t 需要删除的条目的model
	 * @return 是否删除成功
	 */
	public boolean delete(AbstractBaseModel t) {
		try {			
			AbstractNormalDao correspondingDao = getCorrespondingDao(t.getClass());
			if(null==correspondingDao){
				return false;
			}
			// DAO failures are caught here and give false, while an unknown model class is caught
			// by the outer handler.
			boolean isDeleteSuccessful = false;
			try {
				isDeleteSuccessful = correspondingDao.delete(t);
			} catch (U17DbException e) {
				e.printStackTrace();
			}
			return isDeleteSuccessful;
		} catch (U17Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Loads the comic's rows with tag 0 and indexes them by chapter id; if two rows share a
	 * chapter id, the later one replaces the earlier. Returns null, not an empty array, when there
	 * are no rows.
	 */
	public SparseArray<LocalPraiseData> getAllPraiseDataByComicId(int comicId) throws U17DbException{
		List<LocalPraiseData> listDatas = localPraiseDao.getLocalPraiseDatasByComicId(comicId, 0);
		SparseArray<LocalPraiseData> praiseDatas = null;
		if(!DataTypeUtils.isEmpty(listDatas)){
			praiseDatas = new SparseArray<LocalPraiseData>();
			int count = listDatas.size();
			LocalPraiseData temp;
			for (int i = 0; i < count; i++) {
				temp = listDatas.get(i);
				praiseDatas.put(temp.getChapterId(), temp);
			}
		}
		return praiseDatas;
	}
	
	/**
	 * Uses the same first-element dispatch as insertItems; DAO errors are dropped without printing
	 * and give false.
	 */
	public boolean deleteItems(List<? extends AbstractBaseModel> list) {
		if (list != null && list.size() > 0) {
			AbstractBaseModel t = list.get(0);
			try {
				AbstractNormalDao correspondingDao = getCorrespondingDao(t.getClass());
				if(null==correspondingDao){
					return false;
				}
				boolean isDeleteSuccessful = false;
				try {
					isDeleteSuccessful = correspondingDao.deleteList(list);
				} catch (U17DbException e) {
				}
				return isDeleteSuccessful;
			} catch (U17Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * 更新数据库中的记录
	 * @param t 需要更新的记录的model
	 * @return 是否更新成功
	 */
	public boolean update(AbstractBaseModel t) {
		// Unlike insert and delete, a null model is rejected up front with false.
		if(null==t){
			return false;
		}
		try {
			AbstractNormalDao correspondingDao = getCorrespondingDao(t.getClass());
			if(null==correspondingDao){
				return false;
			}
			return correspondingDao.update(t);
		} catch (U17Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 更新数据库中的记录
	 * @param list 需要更新的记录的model列表
	 * @return boolean 是否更新成功
	 */
	public boolean updateItems(List<? extends AbstractBaseModel> list) {
		if (list != null && list.size() > 0) {
			AbstractBaseModel t = list.get(0);
			try {
				AbstractNormalDao correspondingDao = getCorrespondingDao(t.getClass());
				if(null==correspondingDao){
					return false;
				}
				return correspondingDao.update(list);
			} catch (U17Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * 获得数据库中对应的某个记录
	 * @param id 某个记录的id
	 * @param clazz model的class类型
	 * @return 对应的记录
	 * @throws U17DbException 查询数据库出错的异常
	 */
	public AbstractBaseModel selectByItemId(int id, Class clazz)  throws U17DbException {
		// The numeric id is turned into its decimal string, for example 42 becomes "42", and
		// passed to the String overload.
		return selectByItemId(id + "", clazz);
	}
	public AbstractBaseModel selectByItemId(String id, Class clazz)  throws U17DbException {
		// An unsupported class is printed and gives null; only DAO query errors propagate as
		// U17DbException.
		AbstractNormalDao correspondingDao = null;
		try {
			correspondingDao = getCorrespondingDao(clazz);
		} catch (U17Exception e) {
			e.printStackTrace();
		}
		if (correspondingDao != null) {
			return correspondingDao.get(id);
		}

		return null;
	}
	
	/**
	 * 获得数据库中对应model的全部记录
	 * @param clazz model的class类型
	 * @return 对应的记录列表
	 * @throws U17DbException 查询数据库出错的异常
	 */
	public <T extends AbstractBaseModel> List<T> selectAll(Class<T> clazz)  throws U17DbException {
		// Returns null rather than an empty list when the class has no DAO.
		AbstractNormalDao correspondingDao = null;
		try {
			correspondingDao = getCorrespondingDao(clazz);
		} catch (U17Exception e) {
			e.printStackTrace();
		}
		if (correspondingDao != null) {
			return correspondingDao.getList();
		}
		return null;
	}
	
	public int getItemsCount(Class clazz) throws U17DbException{
		AbstractNormalDao correspondingDao = null;
		try {
			correspondingDao = getCorrespondingDao(clazz);
		} catch (U17Exception e) {
			e.printStackTrace();
		}
		int count = 0;
		if (correspondingDao != null) {
			// The DAO's count is cast to int; 0 is returned when the class has no DAO.
			count = (int)correspondingDao.getCount();
		}
		return count;
	}

	/**
	 * 更新收藏记录
	 * @param item 收藏记录
	 * @return 是否更新成功
	 */
	public boolean updataFavoriteListItem(FavoriteListItem item) {
		return favoriteListItemDao.update(item);
	}
	
	public boolean updateFavoriteHistoryItem(FavoriteHistoryItem item) {
        return favoriteHistoryItemDao.update(item);
    }
	
	public boolean updateFavoriteItemsType(int preType, int type) {
		return favoriteListItemDao.updateType(preType, type);
	}
	/**
	 * 获取某个漫画是否是用户的订阅漫画
	 * @param comicId 漫画id
	 * @param type 未使用
	 * @return
	 */
	public boolean getIsFavorite(int comicId,int type) {
		FavoriteListItem listFavoriateItem = favoriteListItemDao.getFavoriteListItemByComicAndUser(comicId);
		// True only when a record exists for the comic and its type is anything other than 2.
		return listFavoriateItem != null && listFavoriateItem.getType() != 2;
	}
	
	/**
	 * 初始化所有dao
	 */
	private void initAllDaos() {
	    // Each init method creates its DAO only if the field is still null, so repeated calls keep
	    // the existing instances.
	    initFavoriteHistoryItemDao();
		initFavoriteListItemDao();
		initDownLoadTaskDao();
		initDownLoadComicInfoDao();
		initLocalPraiseDao();
	}
	
	/**
	 * 初始化漫画历史阅读记录dao
	 */
	private void initFavoriteHistoryItemDao() {
		if (null == favoriteHistoryItemDao) {
			favoriteHistoryItemDao = new FavoriteHistoryItemDao();
		}
	}
	/**
	 * 初始化收藏记录dao
	 */
	private void initFavoriteListItemDao() {
		if (null == favoriteListItemDao) {
			favoriteListItemDao = new FavoriteListItemDao();
		}
	}
	
	/**
	 * 初始化漫画下载Dao
	 */
	private void initDownLoadComicInfoDao() {
		if (downLoadComicInfoDao == null) {
			downLoadComicInfoDao = new DownLoadComicInfoDao();
		}
	}

	/**
	 * 初始化下载任务dao
	 */
	private void initDownLoadTaskDao() {
		if (downLoadTaskDao == null) {			
			downLoadTaskDao = new DownLoadTaskDao();
		}
	}
	
	/**
	 * 初始化本地评论记录dao
	 */
	private void initLocalPraiseDao() {
		if (localPraiseDao == null) {			
			localPraiseDao = new LocalPraiseDao();
		}
	}
}
