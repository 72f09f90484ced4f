/*
 * Mutable holder pairing a JsonResult with a ProductInfoSnda. Both fields start null and are set
 * and read through plain accessors, with no validation.
 */
package com.fenrotor.phone.model;

public class ProductInfo {
	private JsonResult jsonResult;
	
	private ProductInfoSnda productInfoSnda;

	public JsonResult getJsonResult() {
		return jsonResult;
	}

	public void setJsonResult(JsonResult jsonResult) {
		this.jsonResult = jsonResult;
	}

	public ProductInfoSnda getProductInfoSnda() {
		return productInfoSnda;
	}

	public void setProductInfoSnda(ProductInfoSnda productInfoSnda) {
		this.productInfoSnda = productInfoSnda;
	}
	
	
}
