/*
 * Parses a mobile-confirmation reply into a MobileConfirmResult by reading stateCode and message
 * from a JSON object, and throws U17ServerFail with the server message for failure codes.
 */
package com.fenrotor.phone.parser;

import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.phone.model.MobileConfirmResult;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileConfirmParser extends BaseJsonParser {

	@Override
	protected Object parserData(String resultString) throws JSONException,
			U17ServerFail {
		return parseMobileConfirm(resultString);
	}

	protected MobileConfirmResult parseMobileConfirm(String resultString)
			throws JSONException, U17ServerFail{
		 JSONObject json = new JSONObject(resultString);
		 int stateCode = this.getIntNodeValue(json, "stateCode");
		 String messageStr = this.getStringNodeValue(json, "message");
		 
		 MobileConfirmResult result = null;
		 // Codes below 1 fail except -1301, which yields a result with only the state code set;
		 // for example 0 or -5 throw, and 1 returns both code and message.
		 if(stateCode < 1){
			 if(stateCode == -1301){
				 result = new MobileConfirmResult();
				 result.setStateCode(stateCode);
			 }else{
				 throw new U17ServerFail(messageStr);
			 }
		 }else{
			result = new MobileConfirmResult();
			 result.setStateCode(stateCode);
			 result.setMessage(messageStr);
		 }
		 return result;
	}
}
