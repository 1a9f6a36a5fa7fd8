/*
 * Forms the GetSignReportLocationDetail JSON request from a project, user, sign record and report
 * identifier, with PT_Id read from LoginSp when toString runs. The output is the same in every
 * sign mode.
 */
package com.dranemex.SZCalibrate.net.requestbean;

import com.dranemex.SZCalibrate.application.Constant;
import com.dranemex.SZCalibrate.utils.LoginSp;

public class GetPbSignReportDetailRequest {

    private String BidProj_Guid;
    private String User_Guid;
    private String Sign_Record_Guid;
    private String Sign_Report_ID;

    /**
     * Two parameters share their names with fields, so those two assignments need the this prefix.
     */
    public GetPbSignReportDetailRequest(String bidProj_Guid, String user_Guid, String Sign_Record_Guid, String Sign_Report_ID) {
        BidProj_Guid = bidProj_Guid;
        User_Guid = user_Guid;
        this.Sign_Record_Guid = Sign_Record_Guid;
        this.Sign_Report_ID = Sign_Report_ID;
    }

    @Override
    public String toString() {
        // Sign_Report_ID is written before Sign_Record_Guid, whatever the constructor order, and a
        // newline follows the final brace.
        return "{" +
                "\"PT_Id\":\"" + LoginSp.get(Constant.PT_ID) + "\"," +
                "\"Validate_String\":\"YOUR_VALIDATE_STRING\"," +
                "\"Instruct\":\"GetSignReportLocationDetail\"," +
                "\"Request_Obj\":{\"BidProj_Guid\":\"" + BidProj_Guid + "\"," +
                "\"User_Guid\":\"" + User_Guid + "\"," +
                "\"Sign_Report_ID\":\"" + Sign_Report_ID + "\"," +
                "\"Sign_Record_Guid\":\"" + Sign_Record_Guid + "\"}" +
                '}' + "\n";

    }
}
