/*
 * Loads, asynchronously, the set of chapter ids this comic has been read locally, as strings,
 * using ChapterStateHandler.
 */
package com.fenrotor.phone.manager.read;

import android.content.Context;

import com.fenrotor.core.visit.BaseVisitor;
import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.phone.manager.ChapterStateHandler;
import com.fenrotor.phone.model.ChapterHistory;

import java.util.HashSet;

public class GetChapterStateVisitor extends BaseVisitor<HashSet<String>> {

    /**
     * 未登录的用户，对应错误码
     */
    public static final int ERROR_UNKNOWN_USER = -102;
    public static final int ERROR_LOCAL_DATA = -103;

    private int comicId;
    private boolean isLocal;

    /**
     * Asynchronous mode is set here, so start runs onVisitor off the caller's path.
     */
    public GetChapterStateVisitor(Context context, int comicId) {
	super(context);
	this.comicId = comicId;
	setAsynVisitor(true);
    }

    /**
     * Always reports success with code 1: the set from ChapterStateHandler is stored as the result
     * and completion is sent with no error branch.
     */
    @Override
    protected VisitResult onVisitor() {
	final VisitResult result = new VisitResult();
	final ChapterStateHandler handler = new ChapterStateHandler();
	final HashSet<String> set = handler.getLocalReadChapters(comicId);
	result.setCode(1);
	result.setResult(set);
	setResult(result.getResult());
	sendCompleteMsg();
	return result;
    }

    private VisitResult getLocalChapterState() {
	final ChapterStateHandler hanler = new ChapterStateHandler();
	HashSet<String> set = hanler.getLocalReadChapters(comicId);
	final ChapterHistory chapterHistory = new ChapterHistory();
	chapterHistory.setLocalReadedChapterIds(set);
	VisitResult visitResult = new VisitResult();
	visitResult.setCode(1);
	visitResult.setResult(chapterHistory);
	return visitResult;
    }

    private VisitResult getNetChapterState() {
	return null;
    }
}
