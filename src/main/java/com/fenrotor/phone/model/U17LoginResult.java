package com.fenrotor.phone.model;

/**
 * Login reply: its status and the user it returned.
 */
public class U17LoginResult {
	private JsonResult jsonResult;
	private User user;

	public JsonResult getJsonResult() {
		return jsonResult;
	}

	public void setJsonResult(JsonResult jsonResult) {
		this.jsonResult = jsonResult;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
