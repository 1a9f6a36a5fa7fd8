/*
 * Builds the Logout JSON request carrying Mobile, IDCardNo, Push_ID and Device_Type_Id 2, with
 * PT_Id read from LoginSp.
 */
package com.dranemex.SZCalibrate.net.requestbean;

import com.dranemex.SZCalibrate.application.Constant;
import com.dranemex.SZCalibrate.utils.LoginSp;

public class LogoutRequest {
    private String Mobile;
    private String IDCardNo;
    private String Push_ID;

    public LogoutRequest(String mobile, String IDCardNo, String push_ID) {
        Mobile = mobile;
        this.IDCardNo = IDCardNo;
        Push_ID = push_ID;
    }

    @Override
    public String toString() {
        // No sign-mode check is made here, so all three caller values are sent every time, and the
        // text ends with a newline.
        return "{" +
                "\"PT_Id\":\"" + LoginSp.get(Constant.PT_ID) + "\"," +
                "\"Validate_String\":\"YOUR_VALIDATE_STRING\"," +
                "\"Instruct\":\"Logout\"," +
                "\"Request_Obj\":{\"Mobile\":\"" + Mobile + "\"," +
                "\"IDCardNo\":\"" + IDCardNo + "\"," +
                "\"Push_ID\":\"" + Push_ID + "\"," +
                "\"Device_Type_Id\":\"2\"}" +
                '}' + "\n";
    }
}
