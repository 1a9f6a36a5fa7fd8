/*
 * Produces the CheckLogin JSON request text from the login fields. It picks one of two field sets
 * by the sign mode that LoginSp holds when toString is called. Both shapes share PT_Id, read from
 * LoginSp, and the fixed Validate_String and Instruct entries; only Request_Obj differs.
 */
package com.dranemex.SZCalibrate.net.requestbean;

import com.dranemex.SZCalibrate.application.Constant;
import com.dranemex.SZCalibrate.utils.LoginSp;

public class CheckLoginRequest {

    private String Mobile;
    private String IDCardNo;
    private String Verification_Code;
    private String Push_ID;

    /**
     * Stores the four values unchanged and checks none of them, so a null later serializes as
     * "null" in quotes.
     */
    public CheckLoginRequest(String mobile, String IDCardNo, String verification_Code, String push_ID) {
        Mobile = mobile;
        this.IDCardNo = IDCardNo;
        Verification_Code = verification_Code;
        Push_ID = push_ID;
    }

    @Override
    public String toString() {
        // Mode 1 sends only Mobile and Verification_Code, so IDCardNo and Push_ID stay out of the
        // request.
        if (LoginSp.getInt(Constant.SIGN_MODE) == 1) {
            return "{" +
                    "\"PT_Id\": \"" + LoginSp.get(Constant.PT_ID) + "\"," +
                    "\"Validate_String\": \"YOUR_VALIDATE_STRING\"," +
                    "\"Instruct\": \"CheckLogin\"," +
                    "\"Request_Obj\": {\"Mobile\": \"" + Mobile + "\"," +
                    "\"Verification_Code\": \"" + Verification_Code + "\"" +
                    "}" +
                    '}';
        } else {
            // Other modes add IDCardNo, Push_ID and a Device_Type_Id fixed at 2.
            return "{" +
                    "\"PT_Id\": \"" + LoginSp.get(Constant.PT_ID) + "\"," +
                    "\"Validate_String\": \"YOUR_VALIDATE_STRING\"," +
                    "\"Instruct\": \"CheckLogin\"," +
                    "\"Request_Obj\": {\"Mobile\": \"" + Mobile + "\"," +
                    "\"IDCardNo\": \"" + IDCardNo + "\"," +
                    "\"Verification_Code\": \"" + Verification_Code + "\"," +
                    "\"Push_ID\": \"" + Push_ID + "\"," +
                    "\"Device_Type_Id\": \"2\"" +
                    "}" +
                    '}';
        }
    }
}
