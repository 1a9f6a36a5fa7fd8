/*
 * Serializes a GetCertApplyRecord query as JSON text holding Mobile, IDCardNo and Timestamp, with
 * PT_Id read from LoginSp at call time.
 */
package com.dranemex.SZCalibrate.net.requestbean;

import com.dranemex.SZCalibrate.application.Constant;
import com.dranemex.SZCalibrate.utils.LoginSp;

public class GetCertApplyRecordRequest {
    private String IDCardNo;
    private String Mobile;
    private String Timestamp;

    /**
     * Timestamp is kept as a String and sent quoted, so its format is whatever the caller
     * supplies.
     */
    public GetCertApplyRecordRequest(String IDCardNo, String mobile, String timestamp) {
        this.IDCardNo = IDCardNo;
        Mobile = mobile;
        Timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Request_Obj keys run Mobile, IDCardNo, Timestamp, then Device_Type_Id 2, and the body
        // ends with a newline.
        return "{" +
                "\"PT_Id\":\"" + LoginSp.get(Constant.PT_ID) + "\"," +
                "\"Validate_String\":\"YOUR_VALIDATE_STRING\"," +
                "\"Instruct\":\"GetCertApplyRecord\"," +
                "\"Request_Obj\":{\"Mobile\":\"" + Mobile + "\"," +
                "\"IDCardNo\":\"" + IDCardNo + "\"," +
                "\"Timestamp\":\"" + Timestamp + "\"," +
                "\"Device_Type_Id\":\"2\"}" +
                '}' + "\n";

    }
}
