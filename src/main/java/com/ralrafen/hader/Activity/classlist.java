package com.ralrafen.hader.Activity;

/**
 * Holds a class id and class name, taken in that constructor order.
 */
class classlist {
    String classId, className;

    public classlist(String classId, String className) {
        this.classId = classId;
        this.className = className;
    }

    public String getIDclass() {
        return classId;
    }

    public String getcNAME() {
        return className;
    }
}
