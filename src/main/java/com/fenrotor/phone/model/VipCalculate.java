/*
 * Serializable holder pairing a monthly amount with a list of VipDiscount entries; it only stores
 * and returns both values and does no calculation of its own.
 */
package com.fenrotor.phone.model;

import java.io.Serializable;
import java.util.List;

public class VipCalculate implements Serializable {

    private static final long serialVersionUID = 5766572022739692548L;

    private int moneyPerMon;// 1个月应该交的钱

    private List<VipDiscount> list;

    public int getMoneyPerMon() {
        return moneyPerMon;
    }

    public void setMoneyPerMon(int moneyPerMon) {
        this.moneyPerMon = moneyPerMon;
    }

    public List<VipDiscount> getList() {
        return list;
    }

    public void setList(List<VipDiscount> list) {
        this.list = list;
    }

}
