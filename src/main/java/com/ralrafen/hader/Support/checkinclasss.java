/*
 * Stores five attendance strings from its constructor and returns each unchanged through a getter,
 * with no parsing, defaulting or null checks.
 */
package com.ralrafen.hader.Support;

/**
 * One row of the class attendance list ("-" means not set).
 */
public class checkinclasss {
    /**
     * Package-private and not final, so code in this package can overwrite them after
     * construction.
     */
    String name, regno, intime, outtime, status;

    public checkinclasss(String name, String regno, String intime, String outtime, String status) {
        this.name = name;
        this.regno = regno;
        this.intime = intime;
        this.outtime = outtime;
        this.status = status;
    }

    public String getNAME() {
        return name;
    }

    public String getNos() {
        return regno;
    }

    public String getINtime() {
        return intime;
    }

    public String getOuttimes() {
        return outtime;
    }

    public String getstatus() {
        return status;
    }
}
