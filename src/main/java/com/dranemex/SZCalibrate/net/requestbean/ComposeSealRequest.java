/*
 * Assembles the ComposeSeal request as a JSON string from six identifiers supplied by the caller,
 * plus PT_Id taken from LoginSp when toString runs. There is no sign-mode branch, so the same
 * shape is sent in every mode.
 */
package com.dranemex.SZCalibrate.net.requestbean;

import com.dranemex.SZCalibrate.application.Constant;
import com.dranemex.SZCalibrate.utils.LoginSp;

public class ComposeSealRequest {
    private String BidProj_Guid;
    private String User_Guid;
    private String Sign_Record_Guid;
    private String ComposeSealParam;
    private String Sign_Report_ID;
    private String fileType;

    /**
     * The parameter Sign_Report_ID has the same name as its field, hence the this prefix. Argument
     * order differs from the JSON key order, where Sign_Report_ID comes before Sign_Record_Guid.
     */
    public ComposeSealRequest(String bidProj_Guid, String user_Guid, String sign_Record_Guid,
                              String composeSealParam,  String Sign_Report_ID, String fileType) {
        BidProj_Guid = bidProj_Guid;
        User_Guid = user_Guid;
        Sign_Record_Guid = sign_Record_Guid;
        ComposeSealParam = composeSealParam;
        this.Sign_Report_ID = Sign_Report_ID;
        this.fileType = fileType;
    }

    @Override
    public String toString() {
        // ComposeSealParam is placed between quotes as a plain string, so the caller must pass
        // text that is already fit to be a JSON string value. The text ends with a newline after
        // the closing brace.
        return "{" +
                "\"PT_Id\":\"" + LoginSp.get(Constant.PT_ID) + "\"," +
                "\"Validate_String\":\"YOUR_VALIDATE_STRING\"," +
                "\"Instruct\":\"ComposeSeal\"," +
                "\"Request_Obj\":{\"BidProj_Guid\":\"" + BidProj_Guid + "\"," +
                "\"User_Guid\":\"" + User_Guid + "\"," +
                "\"Sign_Report_ID\":\"" + Sign_Report_ID + "\"," +
                "\"Sign_Record_Guid\":\"" + Sign_Record_Guid + "\"," +
                "\"ComposeSealParam\":\"" + ComposeSealParam + "\"," +
                "\"fileType\":\"" + fileType + "\"," +
                "\"Device_Type_Id\":\"2\"}" +
                '}' + "\n";

    }
}
