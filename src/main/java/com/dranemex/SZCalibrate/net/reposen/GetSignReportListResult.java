/*
 * Holds a sign-report list response that can arrive in one of two shapes: a code/msg/data trio or
 * Is_Success/Message/Response_Obj. The getters merge these so callers read one view. getIs_Success
 * and getMessage prefer the code/msg pair when it is non-empty, and getResponse_Obj prefers
 * Response_Obj and falls back to data. Each list item, ResponseObjBean, uses the same fallback
 * idea for its report id and sign result. No getter writes a field, so the order in which setters
 * are called does not change what the getters return.
 */
package com.dranemex.SZCalibrate.net.reposen;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable, and so does the nested item class; serializing a filled list depends on
 * each item being serializable too.
 */
public class GetSignReportListResult implements Serializable {
    private String PT_Id;
    /**
     * A non-empty code overrides Is_Success inside getIs_Success, so setting both leaves
     * Is_Success unread.
     */
    private String code;
    private String msg;

    public List<ResponseObjBean> getData() {
        return data;
    }

    public void setData(List<ResponseObjBean> data) {
        this.data = data;
    }

    /**
     * Read by getResponse_Obj only when Response_Obj is null. A non-null but empty Response_Obj
     * still hides whatever is stored here.
     */
    private List<ResponseObjBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    /**
     * One report entry. getReport_Guid and getSign_Result_Id each fall back to a second field, and
     * getFile_Type turns null into an empty string.
     */
    public static class ResponseObjBean implements Serializable {
        /**
         * BidProj_Guid : 项目Guid
         * Proj_Code : 项目编号
         * Proj_Name : 项目名称
         * PJXT_BidStatus : 项目内投标单位状态
         * User_Guid : 当前企业下的CA用户Guid
         * Sign_Record_Guid : 签章记录Guid
         * Report_Guid : 报表Guid
         * Report_Name : 报表名称
         * Report_Type_Id : 签章报表类型100000001=工程量清单
         * Sign_Begin_Timestamp : 开始签章时间时间戳
         * Sign_End_Timestamp : 签章结束时间时间戳
         * Sign_Result_Id : 签章结束结果
         *  -1 = 未知错误
         * 100000001 = 签章成功
         * 100000002 = 签章时，代理机构工程量清单记录不存在
         * 100000003 = 签章时企业不一致
         * 100000004 = 提交信息后项目未进入投标阶段
         * 100000005 = 签章时，本人已经对此份清单已经做过签章
         * 100000006 = 签章时，CA文件对象不存在或不正确
         */


        private String Sign_Begin_Timestamp;
        private String Sign_End_Timestamp;
        private String Sign_Result_Id;
        private String Report_Type_Id;
        private String Proj_Name;
        private String User_Guid;
        private String Report_Name;
        private String Proj_Code;

        private String File_Type;
        private String BidProj_Guid;
        private String PJXT_BidStatus;
        private String Sign_Record_Guid;

        private String Report_Guid;
        private String guid;

        public String getFile_Type() {
            // Unlike the plain getters, which pass null through, this one returns "" for a missing
            // file type, so callers can compare or display it without a null check.
            return File_Type == null ? "" : File_Type;
        }

        public void setFile_Type(String file_Type) {
            File_Type = file_Type;
        }

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        /**
         * Raw int form of the sign result, read by getSign_Result_Id only when the string field is
         * null.
         */
        public int getSignResultId() {
            return signResultId;
        }

        public void setSignResultId(int signResultId) {
            this.signResultId = signResultId;
        }

        /**
         * An int field, so it is 0 until set, never null.
         */
        private int signResultId;
        public String getBidProj_Guid() {
            return BidProj_Guid;
        }

        public void setBidProj_Guid(String bidProj_Guid) {
            BidProj_Guid = bidProj_Guid;
        }

        public String getProj_Code() {
            return Proj_Code;
        }

        public void setProj_Code(String proj_Code) {

            Proj_Code = proj_Code;
        }

        public String getProj_Name() {
            return Proj_Name;
        }

        public void setProj_Name(String proj_Name) {
            Proj_Name = proj_Name;
        }

        public String getPJXT_BidStatus() {
            return PJXT_BidStatus;
        }

        public void setPJXT_BidStatus(String PJXT_BidStatus) {
            this.PJXT_BidStatus = PJXT_BidStatus;
        }

        public String getUser_Guid() {
            return User_Guid;
        }

        public void setUser_Guid(String user_Guid) {
            User_Guid = user_Guid;
        }

        public String getSign_Record_Guid() {
            return Sign_Record_Guid;
        }

        public void setSign_Record_Guid(String sign_Record_Guid) {
            Sign_Record_Guid = sign_Record_Guid;
        }

        public String getReport_Guid() {
            // Any non-null Report_Guid wins, even an empty one. Only a null Report_Guid falls back
            // to guid, which may itself be null.
            if (Report_Guid != null) {
                return Report_Guid;
            } else {
                return guid;
            }
        }

        public void setReport_Guid(String report_Guid) {
            Report_Guid = report_Guid;
        }

        public String getReport_Name() {
            return Report_Name;
        }

        public void setReport_Name(String report_Name) {
            Report_Name = report_Name;
        }

        public String getReport_Type_Id() {
            return Report_Type_Id;
        }

        public void setReport_Type_Id(String report_Type_Id) {
            Report_Type_Id = report_Type_Id;
        }

        public String getSign_Begin_Timestamp() {
            return Sign_Begin_Timestamp;
        }

        public void setSign_Begin_Timestamp(String sign_Begin_Timestamp) {
            Sign_Begin_Timestamp = sign_Begin_Timestamp;
        }

        public String getSign_End_Timestamp() {
            return Sign_End_Timestamp;
        }

        public void setSign_End_Timestamp(String sign_End_Timestamp) {
            Sign_End_Timestamp = sign_End_Timestamp;
        }

        public String getSign_Result_Id() {
            // A null string falls back to the int field as text, so this never returns null. With
            // nothing set it returns "0"; with signResultId set to 7 and no string it returns "7".
            if (Sign_Result_Id != null) {
                return Sign_Result_Id;
            } else {
                return String.valueOf(signResultId);
            }
        }

        public void setSign_Result_Id(String sign_Result_Id) {
            Sign_Result_Id = sign_Result_Id;
        }
    }

    /**
     * The second response shape. Is_Success and Message are only reached when code or msg is null
     * or empty.
     */
    private String Is_Success;
    private String Message;
    private String Return_Timestamp;
    private List<ResponseObjBean> Response_Obj;

    public String getPT_Id() {
        return PT_Id;
    }

    public void setPT_Id(String PT_Id) {
        this.PT_Id = PT_Id;
    }


    public String getIs_Success() {
        // A code of "200" yields "true". Any other non-empty code, for example "500", yields
        // "false" even when Is_Success holds "true". A null or empty code defers to Is_Success,
        // which may be null.
        if(!TextUtils.isEmpty(code)){
            return code.equals("200")?"true":"false";
        }
        return Is_Success;
    }

    public void setIs_Success(String is_Success) {
        Is_Success = is_Success;
    }

    public String getMessage() {
        // An empty msg counts as absent, so a response with msg "" reports Message instead.
        if(!TextUtils.isEmpty(msg)){
            return msg;
        }
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getReturn_Timestamp() {
        return Return_Timestamp;
    }

    public void setReturn_Timestamp(String return_Timestamp) {
        Return_Timestamp = return_Timestamp;
    }

    public List<ResponseObjBean> getResponse_Obj() {
        // Response_Obj is chosen whenever it is non-null, even if empty. data is the answer only
        // when Response_Obj was never set.
        if (Response_Obj!=null){
            return Response_Obj;
        }else {
            return data;
        }

    }

    public void setResponse_Obj(List<ResponseObjBean> response_Obj) {
        Response_Obj = response_Obj;
    }
}
