/*
 * Holds a homework note built from fourteen constructor strings, of which ten are kept and
 * returned unchanged by getters; the constructor's parameter order, not the field order, decides
 * where each value lands.
 */
package com.ralrafen.hader.Support;

/**
 * One homework note, in the order of the fields the notes actions answer with.
 * Register_no, Work_time, Class and student_id are taken but not shown.
 */
public class notestrack {
    String teacher_name, work_date, lesson_from, lesson_to, review_from, review_to, notes,
            student_name, due_date, className;

    /**
     * A caller must still pass all fourteen arguments in position; since every parameter is a
     * String, shifting one by a slot compiles and moves each later value into the wrong field.
     */
    public notestrack(String register_no, String teacher_name, String work_date, String work_time,
                      String lesson_from, String lesson_to, String review_from, String review_to,
                      String notes, String student_name, String sclass, String due_date,
                      String student_id, String className) {
        this.teacher_name = teacher_name;
        this.work_date = work_date;
        this.lesson_from = lesson_from;
        this.lesson_to = lesson_to;
        this.review_from = review_from;
        this.review_to = review_to;
        this.notes = notes;
        this.student_name = student_name;
        this.due_date = due_date;
        this.className = className;
    }

    /**
     * Returns the student's name, not the teacher's; getTECHERNMAE gives the teacher.
     */
    public String getNAME() {
        return student_name;
    }

    public String getTECHERNMAE() {
        return teacher_name;
    }

    /**
     * Returns className, not the sclass argument, which is discarded.
     */
    public String getClassnew() {
        return className;
    }

    public String getLESSFROM() {
        return lesson_from;
    }

    public String getLESSTO() {
        return lesson_to;
    }

    public String getREVIEWFROM() {
        return review_from;
    }

    public String getREVIEWTO() {
        return review_to;
    }

    public String getNOTE() {
        return notes;
    }

    public String getDUEDATE() {
        return due_date;
    }

    public String getWD() {
        return work_date;
    }
}
