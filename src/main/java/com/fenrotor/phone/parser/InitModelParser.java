/*
 * Parses the startup response into an InitModel built from three required objects. login is stored
 * as a raw JSONObject, version is delegated to VersionParser, and recommend_version is read as an
 * int from its own nested object. getJSONObject throws JSONException if any of the three is
 * missing.
 */
package com.fenrotor.phone.parser;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.phone.model.InitModel;
import com.fenrotor.phone.model.Version;

import org.json.JSONException;
import org.json.JSONObject;

public class InitModelParser extends BaseJsonParser {

	@Override
	protected Object parserData(String jsonData) throws JSONException, U17ServerFail {
		return parseInitModel(jsonData);
	}
	
	protected InitModel parseInitModel(String jsonString) throws JSONException, U17ServerFail {
		InitModel initModel = new InitModel();
		JSONObject jsonObject = new JSONObject(jsonString);
		initModel.setLogin(jsonObject.getJSONObject("login"));
		// the version parser expects an array, so the single object is wrapped
		String versionStr = "[" + jsonObject.getJSONObject("version") + "]";
		VersionParser parser = new VersionParser();
		// The result is cast to Version, and a different return type would raise
		// ClassCastException here.
		Version version = (Version) parser.parser(versionStr);
		initModel.setVersion(version);
		// Expects the shape {"recommend_version":{"recommend_version":N}}.
		initModel.setRecommend_version(getIntNodeValue(jsonObject.getJSONObject("recommend_version"), "recommend_version"));
		return initModel;
	}

}
