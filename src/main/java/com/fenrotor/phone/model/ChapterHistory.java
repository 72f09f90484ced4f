/*
 * Plain holder for a chapter reading record: a set of locally read chapter ids as strings, the
 * last read position, and an Integer-to-Integer status map.
 */
package com.fenrotor.phone.model;

import java.util.HashMap;
import java.util.Set;

public class ChapterHistory {
	Set<String> mLocalReadedChapterIds;
	LastRead lastRead;
	HashMap<Integer, Integer> mChapterReadedStatusByServer;

	public Set<String> getLocalReadedChapterIds() {
		return mLocalReadedChapterIds;
	}

	/**
	 * Setters keep the caller's references, so later changes to the set or map are seen here.
	 */
	public void setLocalReadedChapterIds(Set<String> mLocalReadedChapterIds) {
		this.mLocalReadedChapterIds = mLocalReadedChapterIds;
	}

	public LastRead getLastRead() {
		return lastRead;
	}

	public void setLastRead(LastRead lastRead) {
		this.lastRead = lastRead;
	}

	public HashMap<Integer, Integer> getChapterReadedStatusByServer() {
		return mChapterReadedStatusByServer;
	}

	public void setChapterReadedStatusByServer(
			HashMap<Integer, Integer> mChapterReadedStatusByServer) {
		this.mChapterReadedStatusByServer = mChapterReadedStatusByServer;
	}
}
