/*
 * Owner types for media, each with a label that toString returns. PIREC gives "PIRec", so toString
 * and name() differ.
 */
package com.qualelin.ma.model.app.media.bean;

public enum MediaOwnerType {
    REC("Rec"),
    MSG("Msg"),
    IDCARD("IDCard"),
    RECTYPE("RecType"),
    TR("Tr"),
    Ad("Ad"),
    IB("Ib"),
    PIREC("PIRec"),
    PINEWS("PINews"),
    PIUSER("PIUser"),
    PATROL("Patrol"),
    RECDOCUMENT("RecDocument")
    ;
    private String owner = "";
    MediaOwnerType(String owner){
        this.owner = owner;
    }
    public String toString(){
        return owner;
    }
}
