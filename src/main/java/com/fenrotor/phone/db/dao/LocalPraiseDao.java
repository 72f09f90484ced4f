/*
 * Looks up, counts and deletes LocalPraiseData rows keyed by comic, chapter or tucao id together
 * with a tag. It uses the inherited getList, getCount and delete, with every argument bound as a
 * string.
 */
package com.fenrotor.phone.db.dao;

import com.fenrotor.core.db.AbstractNormalDao;
import com.fenrotor.core.error.U17DbException;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.db.entity.LocalPraiseData;

import java.util.List;

public class LocalPraiseDao extends AbstractNormalDao<LocalPraiseData> {

	public List<LocalPraiseData> getLocalPraiseDatasByComicId(int comicId, int tag)
			throws U17DbException {
		List<LocalPraiseData> datas = getList("WHERE comicId=? AND tag=?",
				new String[] { String.valueOf(comicId), String.valueOf(tag) });
		return datas;
	}
	
	/**
	 * The tag is fixed at 2 here, while the other lookups take it as a parameter.
	 */
	public List<LocalPraiseData> getLocalPraiseDatasByTucaoId(int tucaoId)
			throws U17DbException {
		List<LocalPraiseData> datas = getList("WHERE tucaoId=? AND tag=?",
				new String[] { String.valueOf(tucaoId), String.valueOf(2) });
		return datas;
	}
	
	/**
	 * Returns true when no row matches. A count of 0 gives true, and any matching row gives false.
	 */
	public boolean isTucaoPraiseExsit(int id,int tag)
			throws U17DbException {
		long count = getCount("WHERE tucaoId=? AND tag=?",
				new String[] { String.valueOf(id),String.valueOf(tag) });
		return (int)count<=0;
	}
	
	public List<LocalPraiseData> getLocalPraiseDatasByChpaterId(int chapterId,int tag)
			throws U17DbException {
		List<LocalPraiseData> datas = getList("WHERE chapterId=? AND tag=?",
				new String[] { String.valueOf(chapterId),String.valueOf(tag) });
		return datas;
	}

	public boolean deleteLocalPraiseItem(int comicId, int tag)
			throws U17DbException {
		return delete("WHERE comicId=? AND tag=?", new String[] {
				String.valueOf(comicId), String.valueOf(tag) });
	}
	
	/**
	 * The chapter condition limits removal to that chapter's rows for the comic and tag. The
	 * two-argument overload removes rows for every chapter.
	 */
	public boolean deleteLocalPraiseItem(int comicId,int chapterId, int tag)
			throws U17DbException {
		return delete(
				"WHERE comicId=? AND tag=? AND chapterId = ?",
				new String[] { String.valueOf(comicId), String.valueOf(tag),String.valueOf(chapterId) });
	}
	
	/**
	 * 跟据本地的chapterId 和 comicId查询信息
	 * @param comicId
	 * @param chpaterid
	 * @return LocalPraiseData
	 */
	
	public LocalPraiseData getLocalPraiseItem(int comicId,int chpaterid,int tag)
			throws U17DbException {
		// Uses the five-argument getList overload with its extra arguments set to null. Returns
		// only the first match, or null when nothing matches.
		List<LocalPraiseData> datas = getList(
				"WHERE comicId=? AND chapterId=? AND tag=?",
				new String[] {  String.valueOf(comicId), String.valueOf(chpaterid), String.valueOf(tag) }, null,
				null, null);
		LocalPraiseData item = null;
		if (!DataTypeUtils.isEmpty(datas)) {
			item = datas.get(0);
		}
		return item;
	}
	
	
	public List<LocalPraiseData> getLocalPraiseDatas(int tag)
			throws U17DbException {
		List<LocalPraiseData> datas = getList("WHERE tag=?",
				new String[]{ String.valueOf(tag) });
		return datas;
	}
	
	/**
	 * Like isTucaoPraiseExsit, returns true only when the count is 0, but here it matches
	 * chapterId and tag.
	 */
	public boolean isExsit(int id,int tag)
			throws U17DbException {
		long count = getCount("WHERE chapterId=? AND tag=?",
				new String[] { String.valueOf(id),String.valueOf(tag) });
		return (int)count<=0;
	}
	

}
