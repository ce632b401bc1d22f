/*
 * Keeps six leave-history strings from the constructor and returns each unchanged from its getter;
 * dates and the day count stay unparsed text.
 */
package com.ralrafen.hader.Support;

/**
 * One row of the leave history, in the order of the leave_history fields.
 */
public class leavehistory {
    String currentdate, studentname, totalnumdays, from_date, to_date, reason;

    /**
     * All six parameters are Strings, so a swapped argument still compiles and surfaces through
     * the wrong getter.
     */
    public leavehistory(String currentdate, String studentname, String totalnumdays, String from_date,
                        String to_date, String reason) {
        this.currentdate = currentdate;
        this.studentname = studentname;
        this.totalnumdays = totalnumdays;
        this.from_date = from_date;
        this.to_date = to_date;
        this.reason = reason;
    }

    public String getCURENTDATE() {
        return currentdate;
    }

    public String getSNAME() {
        return studentname;
    }

    /**
     * Returns the day count as text, so a caller that needs a number must parse it.
     */
    public String getTOTALDATE() {
        return totalnumdays;
    }

    public String getFROMDATE() {
        return from_date;
    }

    public String getTODATE() {
        return to_date;
    }

    public String getREASON() {
        return reason;
    }
}
