/*
 * Holds a school's name, its id and the tecid value, all fixed at construction and returned
 * unchanged by the getters.
 */
package com.ralrafen.hader.Activity;

class scholllist {
    String Schoolnmae,schoolid,tecid;
    public scholllist(String Schoolnmae,String schoolid,String tecid) {
        this.Schoolnmae=Schoolnmae;
        this.schoolid=schoolid;
        this.tecid=tecid;
    }
    public String getSClNAME(){
        return Schoolnmae;
    }
    public String getid(){
        return schoolid;
    }
    public String gettechid(){
        return tecid;
    }
}
