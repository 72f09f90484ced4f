/*
 * Plain bean for one recharge record: the time, amount, record id and coin count as strings, plus
 * an int type and a task string.
 */
package com.fenrotor.phone.model;

/**
 * 充值记录对象
 * 
 */
public class ConsumeRecharge {

	/** 成功充值时间 */
	private String sucessTime;

	/**
	 * Amounts are kept as strings, so summing or comparing recharges needs parsing by the caller;
	 * nothing here checks their format.
	 */
	private String rechargeAmount;
	
	private String recordId;

	/** 充值女币数 */
	private String rechargeCoin;
	/**
	 * A bare int; no constants in this class define its values or limit its range.
	 */
	private int type;
	private String task;

	public String getSucessTime() {
		return sucessTime;
	}

	public void setSucessTime(String sucessTime) {
		this.sucessTime = sucessTime;
	}

	public String getRechargeAmount() {
		return rechargeAmount;
	}

	public void setRechargeAmount(String rechargeAmount) {
		this.rechargeAmount = rechargeAmount;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getRechargeCoin() {
		return rechargeCoin;
	}

	public void setRechargeCoin(String rechargeCoin) {
		this.rechargeCoin = rechargeCoin;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTask() {
		return task;
	}

	public void setTask(String task) {
		this.task = task;
	}
}
