/*
 * Builds the GetTencentFaceId JSON request from a user id, a nonce, a name and an ID number, with
 * PT_Id read from LoginSp.
 */
package com.dranemex.SZCalibrate.net.requestbean;

import com.dranemex.SZCalibrate.application.Constant;
import com.dranemex.SZCalibrate.utils.LoginSp;

public class GetFaceParmsRequst {
    private String UserId;
    private String NonceStr;
    private String Name;
    private String IdNo;
    private String SourcePhotoType;

    /**
     * The four arguments are stored as given and serialized verbatim. SourcePhotoType is not taken
     * from the caller; it is written as the literal "2".
     */
    public GetFaceParmsRequst(String userId, String nonceStr, String name, String idNo) {
        UserId = userId;
        NonceStr = nonceStr;
        Name = name;
        IdNo = idNo;
    }

    @Override
    public String toString() {
        // Each key here has a space after its colon, and no newline follows the closing brace.
        return "{" +
                "\"PT_Id\": \"" + LoginSp.get(Constant.PT_ID)   + "\"," +
                "\"Validate_String\": \"YOUR_VALIDATE_STRING\"," +
                "\"Instruct\": \"GetTencentFaceId\"," +
                "\"Request_Obj\": {\"UserId\": \""+ UserId + "\"," +
                "\"NonceStr\": \"" + NonceStr +"\"," +
                "\"Name\": \"" + Name +"\"," +
                "\"IdNo\": \"" + IdNo+ "\"," +
                "\"SourcePhotoType\": \"2\"" +
                "}" +
                '}';
    }
}
