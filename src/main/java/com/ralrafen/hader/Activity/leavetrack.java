/*
 * Holds one leave-tracking record as strings set once in the constructor and read back through
 * getters.
 */
package com.ralrafen.hader.Activity;

public class leavetrack {
    String stname,duration,regno,date,reason,total,stuid,cclass,cdate,satus;
    /**
     * The argument order differs from the field order. For example, regno comes first and stname
     * sixth, so callers must pass values positionally in this exact order.
     */
    public leavetrack(String regno,String cclass,String cdate,String satus,String reason,String stname, String date,String total,String stuid) {
        this.stname=stname;
        this.cclass=cclass;
        this.cdate=cdate;
        this.satus=satus;
        this.regno=regno;
        this.reason=reason;
        this.date=date;
        this.total=total;
        this.stuid=stuid;
    }
    public String getSNAME(){
        return stname;
    }
    /**
     * Returns the cdate argument, the third one passed to the constructor.
     */
    public String getCURENTDATE(){
        return cdate;
    }
    public String getsclass(){
        return cclass;
    }
    public String getsatus(){
        return satus;
    }
    public String getrgo(){
        return regno;
    }
    public String getreason(){
        return reason;
    }
    public String getdate(){
        return date;
    }
    public String gettotal(){
        return total;
    }
    public String getstud(){
        return stuid;
    }

}
