/*
 * Holds five string ids read from a scan. Only getFileType turns null into ""; the other four
 * getters return the field as stored, null included. fileType is camel case while the rest keep
 * their underscored, capitalised names.
 */
package com.dranemex.SZCalibrate.net.beans;

public class ScanSignBean {

    private String fileType;
    private String User_Guid;
    private String Sign_Record_Guid;
    private String BidProj_Guid;
    private String Sign_Report_ID;


    public String getSign_Report_ID() {
        return Sign_Report_ID;
    }

    public void setSign_Report_ID(String sign_Report_ID) {
        Sign_Report_ID = sign_Report_ID;
    }

    public String getBidProj_Guid() {
        return BidProj_Guid;
    }

    public void setBidProj_Guid(String bidProj_Guid) {
        BidProj_Guid = bidProj_Guid;
    }


    public String getUser_Guid() {
        return User_Guid;
    }

    public void setUser_Guid(String user_Guid) {
        User_Guid = user_Guid;
    }

    public String getSign_Record_Guid() {
        return Sign_Record_Guid;
    }

    public void setSign_Record_Guid(String sign_Record_Guid) {
        Sign_Record_Guid = sign_Record_Guid;
    }

    /**
     * A missing file type is read as "", so callers can compare it directly.
     */
    public String getFileType() {
        return fileType==null?"":fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
