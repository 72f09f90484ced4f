/*
 * Plain bean for one consumption record: a time, a message and a value, all strings set and read
 * through getters and setters.
 */
package com.fenrotor.phone.model;

/**用户消费记录列表对象*/
public class ConsumeRecords {

	private String recordTime;		
	private String consumeMessage;		//消费的信息
	/**
	 * Kept as a string, so callers must parse it before doing arithmetic.
	 */
	private String consumeValue;		//消费数额
	public String getConsumeMessage() {
		return consumeMessage;
	}
	public void setConsumeMessage(String consumeMessage) {
		this.consumeMessage = consumeMessage;
	}
	public String getConsumeValue() {
		return consumeValue;
	}
	public void setConsumeValue(String consumeValue) {
		this.consumeValue = consumeValue;
	}
	public String getRecordTime() {
		return recordTime;
	}
	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}
}
