/*
 * Mutable bean for one donation entry. Every field, including ticketNum, comicId and donateTime,
 * is a String, so none of them is parsed, range-checked or compared as a number or time here.
 */
package com.fenrotor.phone.model;

public class TicketDonateRecord {

    /**
     * All four fields stay null until set, and each getter returns whatever its setter last
     * stored.
     */
    private String ticketNum;
    private String comicId;
    private String donateTime;
    private String comicName;

    public String getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(String ticketNum) {
        this.ticketNum = ticketNum;
    }

    public String getComicId() {
        return comicId;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public String getDonateTime() {
        return donateTime;
    }

    public void setDonateTime(String donateTime) {
        this.donateTime = donateTime;
    }

    public String getComicName() {
        return comicName;
    }

    public void setComicName(String comicName) {
        this.comicName = comicName;
    }

}
