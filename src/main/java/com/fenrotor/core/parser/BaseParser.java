/*
 * Contract for turning a raw response string into a typed result.
 */
package com.fenrotor.core.parser;

import com.fenrotor.core.error.U17ServerFail;

import org.json.JSONException;

/**
 * 网络返回数据的解析器
 */
public interface BaseParser<T> {
    T parser(String data) throws JSONException, U17ServerFail;
}
