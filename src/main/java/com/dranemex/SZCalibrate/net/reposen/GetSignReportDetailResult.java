/*
 * Holds a sign-report detail response in either the Is_Success/Message/Response_Obj shape or the
 * code/msg/data shape, with getters that merge the two. ResponseObjBean describes one report:
 * names, project and bid identifiers, sign timing and result, file type and URL. It also holds a
 * list of SignLocationBean entries giving page range and position. Several getters replace null
 * with "" or with a fallback field. The whole object graph implements Serializable.
 */
package com.dranemex.SZCalibrate.net.reposen;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class GetSignReportDetailResult implements Serializable {

    private String Is_Success;
    private String Message;
    private ResponseObjBean Response_Obj;
    private String Return_Timestamp;
    private String PT_Id;
    private String code;//返回状态码,为200时表示成功
    private String msg;//返回消息
    /**
     * data is the alternate payload. It is read directly by getData and serves as the fallback in
     * getResponse_Obj.
     */
    private ResponseObjBean data ;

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

    public String getPT_Id() {
        return PT_Id;
    }

    public void setPT_Id(String PT_Id) {
        this.PT_Id = PT_Id;
    }

    /**
     * A non-empty code overrides Is_Success: "200" gives "true", and anything else gives "false".
     */
    public String getIs_Success() {
        if (!TextUtils.isEmpty(code)){
            return code.equals("200")?"true":"false";
        }
        return Is_Success;
    }

    public void setIs_Success(String Is_Success) {
        this.Is_Success = Is_Success;
    }

    /**
     * A non-empty msg wins; a null or empty msg returns Message.
     */
    public String getMessage() {
        if (!TextUtils.isEmpty(msg)){
            return msg;
        }
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getReturn_Timestamp() {
        return Return_Timestamp;
    }

    public void setReturn_Timestamp(String Return_Timestamp) {
        this.Return_Timestamp = Return_Timestamp;
    }

    public ResponseObjBean getData() {
        return data;
    }

    public void setData(ResponseObjBean data) {
        this.data = data;
    }

    /**
     * Falls back to data only when Response_Obj is null, so Response_Obj takes priority when both
     * are present. If both are null, it returns null.
     */
    public ResponseObjBean getResponse_Obj() {
        if (Response_Obj == null){
            return data;
        }else{
            return  Response_Obj;
        }
    }

    public void setResponse_Obj(ResponseObjBean Response_Obj) {
        this.Response_Obj = Response_Obj;
    }

    /**
     * Every field, including the elements of the nested list, is serializable, so the detail can
     * go through Java serialization. No serialVersionUID is declared, so changing members changes
     * the computed id.
     */
    public static class ResponseObjBean  implements Serializable {

        private String Report_Name;
        private String File_Type;
        private String Proj_Name;
        private String Report_Type_Id;
        private String Proj_Code;
        private String BidProj_Guid;
        private String Sign_Begin_Timestamp;
        private String Sign_End_Timestamp;
        private String Sign_Result_Id;
        private String Report_Client_Name;
        private String Report_Full_Name;
        private List<SignLocationBean> Sign_Location;

        private String PJXT_BidStatus;
        /**
         * Within this class, only getReport_Guid reads this field, as its fallback when
         * Report_Guid is null. It has no getter or setter of its own.
         */
        private String guid;
        private String Report_Guid;
        private String Sign_Record_Guid;
        private String Report_Url;
        private String User_Guid;
        private String Sign_Signature;
        private String Report_Server_Name;
        /**
         * Starts at 0, and nothing in this class assigns it, so getSign_Result_Id returns "0"
         * whenever Sign_Result_Id is null.
         */
        private int signResultId = 0;

        /**
         * Null becomes "", so callers can compare or concatenate the file type without a null
         * check. An empty string set explicitly is returned as is.
         */
        public String getFile_Type() {
            if (File_Type == null){
                return  "";
            }
            return File_Type;
        }

        /**
         * Stores null as given; the getter, not the setter, supplies the "" default.
         */
        public void setFile_Type(String file_Type) {
            File_Type = file_Type;
        }

        public String getReport_Server_Name() {
            return Report_Server_Name;
        }

        public void setReport_Server_Name(String Report_Server_Name) {
            this.Report_Server_Name = Report_Server_Name;
        }

        /**
         * Follows the same null-to-"" rule as getFile_Type.
         */
        public String getBidProj_Guid() {
            if (BidProj_Guid == null){
                return  "";
            }else{
                return  BidProj_Guid;
            }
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


        /**
         * Null becomes ""; other values, including blank strings, pass through.
         */
        public String getUser_Guid() {
            if (User_Guid == null){
                return "";
            }
            return User_Guid;
        }

        public void setUser_Guid(String user_Guid) {
            User_Guid = user_Guid;
        }

        /**
         * Null becomes "", matching User_Guid and BidProj_Guid.
         */
        public String getSign_Record_Guid() {
            if (Sign_Record_Guid ==null){
                return "";
            }
            return Sign_Record_Guid;
        }

        public void setSign_Record_Guid(String sign_Record_Guid) {
            Sign_Record_Guid = sign_Record_Guid;
        }

        /**
         * Report_Guid wins when it is non-null; otherwise guid is returned, which is null if
         * neither was set. For example, with Report_Guid null and guid "g1", the result is "g1".
         */
        public String getReport_Guid() {
            if (Report_Guid == null){
                return guid;
            }else{
                return Report_Guid;
            }

        }

        public void setReport_Guid(String report_Guid) {
            Report_Guid = report_Guid;
        }

        public String getReport_Name() {

            return Report_Name;
        }

        public void setReport_Name(String Report_Name) {
            this.Report_Name = Report_Name;
        }



        public String getReport_Type_Id() {
            return Report_Type_Id;
        }

        public void setReport_Type_Id(String Report_Type_Id) {
            this.Report_Type_Id = Report_Type_Id;
        }



        public String getSign_Begin_Timestamp() {
            return Sign_Begin_Timestamp;
        }

        public void setSign_Begin_Timestamp(String Sign_Begin_Timestamp) {
            this.Sign_Begin_Timestamp = Sign_Begin_Timestamp;
        }

        public String getSign_End_Timestamp() {
            return Sign_End_Timestamp;
        }

        public void setSign_End_Timestamp(String Sign_End_Timestamp) {
            this.Sign_End_Timestamp = Sign_End_Timestamp;
        }

        /**
         * A null Sign_Result_Id yields String.valueOf(signResultId), which is "0" as the class
         * stands. A non-null value, even "", is returned unchanged.
         */
        public String getSign_Result_Id() {
            if (Sign_Result_Id == null){
                return String.valueOf(signResultId);
            }
            return Sign_Result_Id;
        }

        public void setSign_Result_Id(String Sign_Result_Id) {
            this.Sign_Result_Id = Sign_Result_Id;
        }

        public String getReport_Client_Name() {
            return Report_Client_Name;
        }

        public void setReport_Client_Name(String Report_Client_Name) {
            this.Report_Client_Name = Report_Client_Name;
        }

        public String getReport_Full_Name() {
            return Report_Full_Name;
        }

        public void setReport_Full_Name(String Report_Full_Name) {
            this.Report_Full_Name = Report_Full_Name;
        }

        /**
         * Returned as stored, with no null default, unlike the GUID getters.
         */
        public String getReport_Url() {
            return Report_Url;
        }

        public void setReport_Url(String report_Url) {
            Report_Url = report_Url;
        }

        public String getSign_Signature() {
            return Sign_Signature;
        }

        public void setSign_Signature(String sign_Signature) {
            Sign_Signature = sign_Signature;
        }

        /**
         * Returns the stored list itself, or null if it was never set, so a caller that edits the
         * list changes this bean's list.
         */
        public List<SignLocationBean> getSign_Location() {
            return Sign_Location;
        }

        public void setSign_Location(List<SignLocationBean> Sign_Location) {
            this.Sign_Location = Sign_Location;
        }

        /**
         * One signature placement: start and end page plus X, Y, Width and Height, all kept as
         * strings. No parsing or range check is done here.
         */
        public static class SignLocationBean  implements Serializable {


            /**
             * Page_Start : 2
             * Page_End : 2
             * X : 0.2
             * Y : 0.2
             * Width : 0.1
             * Height : 0.1
             */

            private String Page_Start;
            private String Page_End;
            private String X;
            private String Y;
            private String Width;
            private String Height;

            public String getPage_Start() {
                return Page_Start;
            }

            public void setPage_Start(String Page_Start) {
                this.Page_Start = Page_Start;
            }

            public String getPage_End() {
                return Page_End;
            }

            public void setPage_End(String Page_End) {
                this.Page_End = Page_End;
            }

            public String getX() {
                return X;
            }

            public void setX(String X) {
                this.X = X;
            }

            public String getY() {
                return Y;
            }

            public void setY(String Y) {
                this.Y = Y;
            }

            public String getWidth() {
                return Width;
            }

            public void setWidth(String Width) {
                this.Width = Width;
            }

            public String getHeight() {
                return Height;
            }

            public void setHeight(String Height) {
                this.Height = Height;
            }
        }
    }
}
