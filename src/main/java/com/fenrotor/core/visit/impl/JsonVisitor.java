/*
 * Network visitor whose parser is the BaseJsonParser given to the two-argument constructor; the
 * visit itself is left to BaseNetVisitor unchanged.
 */
package com.fenrotor.core.visit.impl;

import android.content.Context;

import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.core.parser.BaseParser;
import com.fenrotor.core.visit.BaseNetVisitor;
import com.fenrotor.core.visit.VisitResult;

public class JsonVisitor<T> extends BaseNetVisitor<T> {

	public BaseJsonParser<T> mBaseJsonParser;
	public JsonVisitor(Context context) {
		super(context);
	}

	public JsonVisitor(Context context, BaseJsonParser<T> baseJsonParser) {
		this(context);
		mBaseJsonParser = baseJsonParser;
	}

	@Override
	protected VisitResult onVisitor() {
		VisitResult visitResult = super.onVisitor();
		return visitResult;
	}

	@Override
	public BaseParser<T> getParser() {
		// Null when built with the one-argument constructor, unless the public mBaseJsonParser
		// field is assigned afterwards.
		return mBaseJsonParser;
	}

}
