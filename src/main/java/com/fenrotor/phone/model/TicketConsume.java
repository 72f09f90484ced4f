/*
 * Mutable bean carrying a status code and message together with counts and a rank for one comic.
 * Accessors store and return values unchanged, with no parsing or checks.
 */
package com.fenrotor.phone.model;

public class TicketConsume {

    private int code;
    private String message;
    private String comicName;
    /**
     * totalTicket, monthTicket and rank are kept as text, so any arithmetic or ordering on them
     * needs parsing by the caller. voteNum and ticketNum are already ints.
     */
    private String totalTicket;
    private String monthTicket;
    private String rank;
    private int voteNum;
    private int ticketNum;
    /**
     * Unset int fields read as 0 and unset String fields as null, so a 0 here cannot be told apart
     * from a value that was never set.
     */
    private int allowCast;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getComicName() {
        return comicName;
    }

    public void setComicName(String comicName) {
        this.comicName = comicName;
    }

    public String getTotalTicket() {
        return totalTicket;
    }

    public void setTotalTicket(String totalTicket) {
        this.totalTicket = totalTicket;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public int getVoteNum() {
        return voteNum;
    }

    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
    }

    public int getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(int ticketNum) {
        this.ticketNum = ticketNum;
    }

    public int getAllowCast() {
        return allowCast;
    }

    public void setAllowCast(int allowCast) {
        this.allowCast = allowCast;
    }

    public String getMonthTicket() {
        return monthTicket;
    }

    public void setMonthTicket(String monthTicket) {
        this.monthTicket = monthTicket;
    }
	
}
