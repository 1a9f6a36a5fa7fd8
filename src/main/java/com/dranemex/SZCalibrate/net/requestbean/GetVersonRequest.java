/*
 * Produces the fixed GetAppVersion JSON request with Device_Type_Id 2. It holds no state, and only
 * PT_Id, read from LoginSp on each call, can vary.
 */
package com.dranemex.SZCalibrate.net.requestbean;

import com.dranemex.SZCalibrate.application.Constant;
import com.dranemex.SZCalibrate.utils.LoginSp;

public class GetVersonRequest {
    @Override
    public String toString() {
        return "{" +
                "\"PT_Id\":\"" + LoginSp.get(Constant.PT_ID) + "\"," +
                "\"Validate_String\":\"YOUR_VALIDATE_STRING\"," +
                "\"Instruct\":\"GetAppVersion\"," +
                "\"Request_Obj\":{\"Device_Type_Id\":\"2\"}" +
                '}' + "\n";
    }
}
