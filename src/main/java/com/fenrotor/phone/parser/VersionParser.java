/*
 * Reads a flat JSON object of app version details into a Version, converting the "forceUpdate"
 * text into a boolean.
 */
package com.fenrotor.phone.parser;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.phone.model.Version;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionParser extends BaseJsonParser {

	@Override
	protected Object parserData(String data) throws JSONException, U17ServerFail {
		return parseVersion(data);
	}

	protected Version parseVersion(String data) throws JSONException, U17ServerFail {
		JSONObject jsonObject = new JSONObject(data);
		Version version = new Version();
		version.setCode(getIntNodeValue(jsonObject,"code"));
		version.setName(getStringNodeValue(jsonObject,"name"));
		version.setUdapteTime(getIntNodeValue(jsonObject,"updateTime"));
		version.setUpdateContent(getStringNodeValue(jsonObject,"updateContent"));
		version.setApkUrl(getStringNodeValue(jsonObject,"apkUrl"));
		version.setApkName(getStringNodeValue(jsonObject,"apkName"));
		String isForceUpdate = getStringNodeValue(jsonObject, "forceUpdate");
		// Only the exact text "false" turns forced update off. "true", "False", "0" or any other
		// value turns it on.
		version.setForceUpdate(!"false".equals(isForceUpdate));
		version.setSize(getIntNodeValue(jsonObject,"size"));
		return version;
	}

}
