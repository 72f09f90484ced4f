/*
 * Cache visitor with no behaviour of its own: onVisitor returns null for every opType, and convert
 * passes any result through unchanged.
 */
package com.fenrotor.core.visit.impl;

import android.content.Context;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.visit.BaseCacheVisitor;

public class SimpleCacheVisitor extends BaseCacheVisitor {

	public SimpleCacheVisitor(FileCache simpleCache, Context context) {
		super(simpleCache, context);
	}

	@Override
	protected Object convert(Object result) {
		return result;
	}

	@Override
	protected Object onVisitor(String opType) {
		return null;
	}
}
