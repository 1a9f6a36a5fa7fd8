/*
 * Builds the GetSignReportDetail JSON request and picks one of two Request_Obj layouts by the sign
 * mode read from LoginSp at toString time. One instance can therefore serialize differently if the
 * mode changes between calls. Both layouts share PT_Id, Validate_String and Instruct, and both end
 * with a newline.
 */
package com.dranemex.SZCalibrate.net.requestbean;

import com.dranemex.SZCalibrate.application.Constant;
import com.dranemex.SZCalibrate.utils.LoginSp;

public class GetSignReportDetailRequest {

    private String BidProj_Guid;
    private String User_Guid;
    private String Sign_Record_Guid;
    private String Sign_Report_ID;
    private String fileType;

    /**
     * All five values are stored, but each mode sends only some of them.
     */
    public GetSignReportDetailRequest(String bidProj_Guid, String user_Guid, String Sign_Record_Guid, String Sign_Report_ID, String fileType) {
        BidProj_Guid = bidProj_Guid;
        User_Guid = user_Guid;
        this.Sign_Record_Guid = Sign_Record_Guid;
        this.Sign_Report_ID = Sign_Report_ID;
        this.fileType = fileType;
    }

    @Override
    public String toString() {
        // Mode 1 sends Sign_Report_ID under the key reportId, together with fileType. The project,
        // user and record identifiers are left out.
        if (LoginSp.getInt(Constant.SIGN_MODE) == 1) {
            return "{" +
                    "\"PT_Id\":\"" + LoginSp.get(Constant.PT_ID) + "\"," +
                    "\"Validate_String\":\"YOUR_VALIDATE_STRING\"," +
                    "\"Instruct\":\"GetSignReportDetail\"," +
                    "\"Request_Obj\":{\"reportId\":\"" + Sign_Report_ID + "\"," +
                    "\"fileType\":\"" + fileType + "\"" +
                    "}" +
                    '}' + "\n";
        } else {
            // Any other mode sends BidProj_Guid, User_Guid, Sign_Report_ID and Sign_Record_Guid,
            // and fileType is not sent.
            return "{" +
                    "\"PT_Id\":\"" + LoginSp.get(Constant.PT_ID) + "\"," +
                    "\"Validate_String\":\"YOUR_VALIDATE_STRING\"," +
                    "\"Instruct\":\"GetSignReportDetail\"," +
                    "\"Request_Obj\":{\"BidProj_Guid\":\"" + BidProj_Guid + "\"," +
                    "\"User_Guid\":\"" + User_Guid + "\"," +
                    "\"Sign_Report_ID\":\"" + Sign_Report_ID + "\"," +
                    "\"Sign_Record_Guid\":\"" + Sign_Record_Guid + "\"" +
                    "}" +
                    '}' + "\n";
        }
    }
}
