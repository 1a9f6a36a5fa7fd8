/*
 * Serializes a signing push request as flat JSON with lower-case snake_case keys and no
 * PT_Id/Instruct envelope. It reads nothing from LoginSp. Every value comes from the constructor
 * except system_code, which has a fixed initial value.
 */
package com.dranemex.SZCalibrate.net.requestbean;

public class PushSignRequest {
    private String full_file_name ;
    private String opr_user_guid ;
    private String partner ;
    private String project_guid ;
    /**
     * Kept as a long but written between quotes, so it reaches the JSON as a string; for example,
     * 1700000000000 becomes "1700000000000".
     */
    private long request_time ;
    private String sign ;
    private String sign_data ;
    private String sign_record_guid ;
    private String sign_region_info ;
    /**
     * The constructor does not set this, so each instance sends szdb_app.
     */
    private String system_code = "szdb_app";

    public PushSignRequest(String full_file_name, String opr_user_guid, String partner,String project_guid,
                           long request_time, String sign, String sign_data, String sign_record_guid, String sign_region_info) {
        this.full_file_name = full_file_name;
        this.opr_user_guid = opr_user_guid;
        this.partner = partner;
        this.project_guid = project_guid;
        this.request_time = request_time;
        this.sign = sign;
        this.sign_data = sign_data;
        this.sign_record_guid = sign_record_guid;
        this.sign_region_info = sign_region_info;
    }

    @Override
    public String toString() {
        // Keys appear in alphabetical order, and a newline follows the closing brace.
        return "{" +
                "\"full_file_name\":\"" + full_file_name + "\"," +
                "\"opr_user_guid\":\"" + opr_user_guid + "\"," +
                "\"partner\":\"" + partner + "\"," +
                "\"project_guid\":\"" + project_guid + "\"," +
                "\"request_time\":\"" + request_time + "\"," +
                "\"sign\":\"" + sign + "\"," +
                "\"sign_data\":\"" + sign_data + "\"," +
                "\"sign_record_guid\":\"" + sign_record_guid + "\"," +
                "\"sign_region_info\":\"" + sign_region_info + "\"," +
                "\"system_code\":\"" + system_code +"\"" +
                '}'+"\n";
    }
}
