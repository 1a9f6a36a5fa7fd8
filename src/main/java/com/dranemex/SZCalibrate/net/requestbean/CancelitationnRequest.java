/*
 * Builds the JSON body for an account request whose shape depends on the sign mode held by
 * LoginSp. That mode is read each time toString runs, not when the object is built. Values are
 * spliced into the text as they are, so a null field appears as the word null inside quotes.
 */
package com.dranemex.SZCalibrate.net.requestbean;

import com.dranemex.SZCalibrate.application.Constant;
import com.dranemex.SZCalibrate.utils.LoginSp;

public class CancelitationnRequest {
    private String Mobile;
    private String IDCardNo;

    public CancelitationnRequest(String mobile, String IDCardNo) {
        Mobile = mobile;
        this.IDCardNo = IDCardNo;
    }

    @Override
    public String toString() {
        // With sign mode 1 the request becomes a Logout instruction that carries only Mobile, and
        // IDCardNo is not sent.
        if (LoginSp.getInt(Constant.SIGN_MODE) == 1) {
            return "{" +
                    "\"PT_Id\": \"" + LoginSp.get(Constant.PT_ID) + "\"," +
                    "\"Validate_String\": \"YOUR_VALIDATE_STRING\"," +
                    "\"Instruct\": \"Logout\"," +
                    "\"Request_Obj\": {\"Mobile\": \"" + Mobile + "\"}" +
                    '}';
        } else {
            // Any other mode sends CancellationAccount with Mobile, IDCardNo and a Device_Type_Id
            // fixed at 2.
            return "{" +
                    "\"PT_Id\": \"" + LoginSp.get(Constant.PT_ID) + "\"," +
                    "\"Validate_String\": \"YOUR_VALIDATE_STRING\"," +
                    "\"Instruct\": \"CancellationAccount\"," +
                    "\"Request_Obj\": {\"Mobile\": \"" + Mobile + "\"," +
                    "\"IDCardNo\": \"" + IDCardNo + "\"," +
                    "\"Device_Type_Id\": \"2\"" +
                    "}" +
                    '}';
        }
    }
}
