/*
 * Wraps a single class name, set once by the constructor and read through getcNAME.
 */
package com.ralrafen.hader.Activity;

class chiledclasslist {

    String className;
    public chiledclasslist(String cname) {

this.className=cname;
    }

    public String getcNAME() {
        return className;
    }
}
