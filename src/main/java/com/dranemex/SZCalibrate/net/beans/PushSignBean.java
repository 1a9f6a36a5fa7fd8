/*
 * Carries the fields of a signing push request and turns them into a form-style string. The
 * constructor sets eight fields; system_code is always "szdb_app" and has no accessor. toString
 * joins every field as key=value pairs with "&", in alphabetical key order with system_code last.
 * Three getters, for opr_user_guid, sign_record_guid and project_guid, turn null into "". toString
 * reads the raw fields, so a null shows there as "null".
 */
package com.dranemex.SZCalibrate.net.beans;

public class PushSignBean {
    private String full_file_name;
    private String opr_user_guid;
    private String partner;
    private String project_guid;
    private long request_time;
    private String sign_data;
    private String sign_record_guid;
    private String sign_region_info;
    /**
     * Fixed at construction and never changed, since no setter or constructor parameter touches
     * it.
     */
    private String system_code="szdb_app";



    /**
     * Arguments are stored in the order given, and the getters apply no null handling until they
     * are read.
     */
    public PushSignBean(String full_file_name, String opr_user_guid, String partner, String project_guid, long request_time, String sign_data, String sign_record_guid, String sign_region_info) {
        this.full_file_name=full_file_name;
        this.opr_user_guid=opr_user_guid;
        this.partner=partner;
        this.project_guid=project_guid;
        this.request_time=request_time;
        this.sign_data=sign_data;
        this.sign_record_guid=sign_record_guid;
        this.sign_region_info=sign_region_info;

    }

    public String getFull_file_name() {
        return full_file_name;
    }

    public void setFull_file_name(String full_file_name) {
        this.full_file_name = full_file_name;
    }

    public String getOpr_user_guid() {
        // A null user id is read as "", while toString still prints the raw field.
        return opr_user_guid==null?"":opr_user_guid;
    }

    public void setOpr_user_guid(String opr_user_guid) {
        this.opr_user_guid = opr_user_guid;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getSign_record_guid() {
        return sign_record_guid==null?"":sign_record_guid;
    }

    public void setSign_record_guid(String sign_record_guid) {
        this.sign_record_guid = sign_record_guid;
    }

    public String getProject_guid() {
        return project_guid==null?"":project_guid;
    }

    public void setProject_guid(String project_guid) {
        this.project_guid = project_guid;
    }

    public long getRequest_time() {
        return request_time;
    }

    public void setRequest_time(long request_time) {
        this.request_time = request_time;
    }

    public String getSign_data() {
        return sign_data;
    }

    public void setSign_data(String sign_data) {
        this.sign_data = sign_data;
    }

    public String getSign_region_info() {
        return sign_region_info;
    }

    public void setSign_region_info(String sign_region_info) {
        this.sign_region_info = sign_region_info;
    }

    @Override
    public String toString() {
        // Sample output with request_time 1700 and the other values a, b and so on:
        // "full_file_name=a&opr_user_guid=b&…&request_time=1700&…&system_code=szdb_app". No value
        // is escaped, so an "&" or "=" inside a value goes into the string as is.
        return  "full_file_name=" + full_file_name +
                "&opr_user_guid=" + opr_user_guid  +
                "&partner=" + partner +
                "&project_guid=" + project_guid  +
                "&request_time=" + request_time +
                "&sign_data=" + sign_data +
                "&sign_record_guid=" + sign_record_guid  +
                "&sign_region_info=" + sign_region_info +
                "&system_code=" + system_code;
    }
}
