/*
 * Mutable holder pairing a JsonResult with an int tucaoId, which reads 0 until setTucaoId is
 * called.
 */
package com.fenrotor.phone.model;

public class SendTucaoResult {
	private JsonResult jsonResult;
	private int tucaoId;
	public JsonResult getJsonResult() {
		return jsonResult;
	}
	public void setJsonResult(JsonResult jsonResult) {
		this.jsonResult = jsonResult;
	}
	public int getTucaoId() {
		return tucaoId;
	}
	public void setTucaoId(int tucaoId) {
		this.tucaoId = tucaoId;
	}
	
	
}
