/*
 * Keeps ten of the twelve strings its constructor gets for a family-tracking row and returns each
 * unchanged from a getter.
 */
package com.ralrafen.hader.Support;

/**
 * One row of the family tracking list, in the order of the parent_track fields.
 * gender and class are taken but not shown; the class shown is className.
 */
public class trackfamily {
    String studentname, intime, outtime, status, relation, regno, notes, date, student_id, className;

    /**
     * Every parameter is a String, so callers must pass all twelve in position; gender and sclass
     * sit fifth and sixth and are dropped, and a shift by one slot still compiles but misplaces
     * each later value.
     */
    public trackfamily(String studentname, String intime, String outtime, String status, String gender,
                       String sclass, String relation, String regno, String notes, String date,
                       String student_id, String className) {
        this.studentname = studentname;
        this.intime = intime;
        this.outtime = outtime;
        this.status = status;
        this.relation = relation;
        this.regno = regno;
        this.notes = notes;
        this.date = date;
        this.student_id = student_id;
        this.className = className;
    }

    public String getNAME() {
        return studentname;
    }

    public String getINTIME() {
        return intime;
    }

    public String getOUTTIME() {
        return outtime;
    }

    public String getSTATUS() {
        return status;
    }

    public String getRELATION() {
        return relation;
    }

    public String getRGNO() {
        return regno;
    }

    public String getNOTE() {
        return notes;
    }

    public String getDATE() {
        return date;
    }

    /**
     * Returns student_id, which comes from its own argument and is kept apart from regno
     * (getRGNO).
     */
    public String getSID() {
        return student_id;
    }

    public String getClassname() {
        return className;
    }
}
