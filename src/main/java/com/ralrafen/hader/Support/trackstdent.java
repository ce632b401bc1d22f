/*
 * Keeps twelve of the fourteen strings its constructor gets for a teacher's tracking row and
 * returns each unchanged from a getter, with no parsing or null checks.
 */
package com.ralrafen.hader.Support;

/**
 * One row of the teacher's student tracking list, in the order of the teacher_track fields.
 * gender and class are taken but not shown; the class shown is className.
 */
public class trackstdent {
    /**
     * teacher_name and teacher_name1 are two separate values from two arguments; getTname returns
     * the first and getTnames the second.
     */
    String studentname, intime, outtime, status, relation, teacher_name, teacher_name1,
            student_regno, date, notes, student_id, className;

    /**
     * All fourteen parameters are Strings taken by position; gender and sclass, fifth and sixth,
     * are discarded, and a one-slot shift still compiles while moving every later value to the
     * wrong field.
     */
    public trackstdent(String studentname, String intime, String outtime, String status, String gender,
                       String sclass, String relation, String teacher_name, String teacher_name1,
                       String student_regno, String date, String notes, String student_id, String className) {
        this.studentname = studentname;
        this.intime = intime;
        this.outtime = outtime;
        this.status = status;
        this.relation = relation;
        this.teacher_name = teacher_name;
        this.teacher_name1 = teacher_name1;
        this.student_regno = student_regno;
        this.date = date;
        this.notes = notes;
        this.student_id = student_id;
        this.className = className;
    }

    public String getSNAME() {
        return studentname;
    }

    public String getSINTIME() {
        return intime;
    }

    public String getSOUTTIME() {
        return outtime;
    }

    public String getSSTATUS() {
        return status;
    }

    public String getSRELATION() {
        return relation;
    }

    public String getTname() {
        return teacher_name;
    }

    public String getTnames() {
        return teacher_name1;
    }

    public String getRsid() {
        return student_regno;
    }

    public String getdates() {
        return date;
    }

    public String getNOTE() {
        return notes;
    }

    /**
     * student_id is distinct from student_regno, which getRsid returns.
     */
    public String getStudentid() {
        return student_id;
    }

    public String getNewclass() {
        return className;
    }
}
