/*
 * Mutable bean for one received-ticket entry that holds count, time and source as Strings. All
 * three stay null until set and are stored and returned without conversion.
 */
package com.fenrotor.phone.model;

public class TicketGetRecords {

    private String ticketGetNum;
    private String ticketGetTime;
    private String source;

    public String getTicketGetTime() {
        return ticketGetTime;
    }

    public void setTicketGetTime(String ticketGetTime) {
        this.ticketGetTime = ticketGetTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTicketGetNum() {
        return ticketGetNum;
    }

    public void setTicketGetNum(String ticketGetNum) {
        this.ticketGetNum = ticketGetNum;
    }

}
