package com.ralrafen.hader.Activity;

class chiledclasslist {

    String classlist;
    public chiledclasslist(String cname) {

this.classlist=cname;
    }

    public String getcNAME() {
        return classlist;
    }
}
