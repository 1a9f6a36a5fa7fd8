/*
 * Request holder for the SaveCertApplyRecord instruction, whose toString renders the whole JSON
 * request body.
 */
package com.dranemex.SZCalibrate.net.reposen;

public class SaveCertApplyRecordRequest {

    private String Mobile;
    private String IDCardNo;
    private String Cert_Start_Timestamp;
    private String Cert_End_Timestamp;

    /**
     * Arguments arrive as start timestamp, mobile, ID card number, end timestamp, which differs
     * from the field order, so callers must match this signature.
     */
    public SaveCertApplyRecordRequest(String cert_Start_Timestamp, String mobile, String IDCardNo, String cert_End_Timestamp) {
        this.Cert_Start_Timestamp = cert_Start_Timestamp;
        this.Mobile = mobile;
        this.IDCardNo = IDCardNo;
        this.Cert_End_Timestamp = cert_End_Timestamp;
    }

    @Override
    public String toString() {
        // Both timestamps nest under Cert_Info, PT_Id and Device_Type_Id are fixed strings, and a
        // null field becomes the text null.
        return "{\"PT_Id\":\"3\"," +
                "\"Validate_String\":\"YOUR_VALIDATE_STRING\"," +
                "\"Instruct\":\"SaveCertApplyRecord\"," +
                "\"Request_Obj\":" +
                "{\"Mobile\":\""+Mobile+"\",\"IDCardNo\":\""+IDCardNo+"\",\"Cert_Info\":" +
                "{\"Cert_Start_Timestamp\":\""+Cert_Start_Timestamp+"\",\"Cert_End_Timestamp\":\""+Cert_End_Timestamp+"\"},\"Device_Type_Id\":\"2\"}}\n";
    }
}
