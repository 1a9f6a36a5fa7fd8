/*
 * Produces the GetCertDownloadRecord JSON request for a mobile number and an ID card number, with
 * PT_Id fetched from LoginSp each time toString runs.
 */
package com.dranemex.SZCalibrate.net.requestbean;

import com.dranemex.SZCalibrate.application.Constant;
import com.dranemex.SZCalibrate.utils.LoginSp;

public class GetCertdownloadRecordRequest {
    private String IDCardNo;
    private String Mobile;

    public GetCertdownloadRecordRequest(String IDCardNo, String mobile) {
        this.IDCardNo = IDCardNo;
        Mobile = mobile;
    }

    @Override
    public String toString() {
        // Device_Type_Id is sent as 0 here, while the sibling requests that carry it send 2.
        return "{" +
                "\"PT_Id\":\"" + LoginSp.get(Constant.PT_ID) + "\"," +
                "\"Validate_String\":\"YOUR_VALIDATE_STRING\"," +
                "\"Instruct\":\"GetCertDownloadRecord\"," +
                "\"Request_Obj\":{\"Mobile\":\"" + Mobile + "\"," +
                "\"IDCardNo\":\"" + IDCardNo + "\"," +
                "\"Device_Type_Id\":\"0\"}" +
                '}' + "\n";

    }
}
