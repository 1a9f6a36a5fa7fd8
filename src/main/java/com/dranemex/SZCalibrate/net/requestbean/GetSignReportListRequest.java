/*
 * Serializes a GetSignReportList query with IDCardNo, Mobile and Sign_Result_Id, with PT_Id coming
 * from LoginSp.
 */
package com.dranemex.SZCalibrate.net.requestbean;

import com.dranemex.SZCalibrate.application.Constant;
import com.dranemex.SZCalibrate.utils.LoginSp;

public class GetSignReportListRequest {
    private String IDCardNo;
    private String Mobile;
    private String Sign_Result_Id;

    public GetSignReportListRequest(String IDCardNo, String mobile, String Sign_Result_Id) {
        this.IDCardNo = IDCardNo;
        Mobile = mobile;
        // The sign mode is checked once here, not in toString. In mode 1 the filter becomes an
        // empty string, so the JSON carries "Sign_Result_Id":"" whatever was passed. For example,
        // passing "3" gives an empty value in mode 1 and "3" in any other mode.
        this.Sign_Result_Id = LoginSp.getInt(Constant.SIGN_MODE) == 1 ? "" : Sign_Result_Id ;
    }

    @Override
    public String toString() {
            return "{" +
                    "\"PT_Id\":\"" + LoginSp.get(Constant.PT_ID) + "\"," +
                    "\"Validate_String\":\"YOUR_VALIDATE_STRING\"," +
                    "\"Instruct\":\"GetSignReportList\"," +
                    "\"Request_Obj\":{\"IDCardNo\":\"" + IDCardNo + "\"," +
                    "\"Mobile\":\"" + Mobile + "\"," +
                    "\"Sign_Result_Id\":\"" + Sign_Result_Id + "\"}" +
                    '}' + "\n";
    }
}
