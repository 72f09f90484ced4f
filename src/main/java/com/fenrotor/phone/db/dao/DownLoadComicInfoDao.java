/*
 * Persists DownLoadComicInfo entities using only the inherited generic DAO operations.
 */
package com.fenrotor.phone.db.dao;

import com.fenrotor.core.db.AbstractNormalDao;
import com.fenrotor.phone.db.entity.DownLoadComicInfo;

public class DownLoadComicInfoDao extends AbstractNormalDao<DownLoadComicInfo>{

}
