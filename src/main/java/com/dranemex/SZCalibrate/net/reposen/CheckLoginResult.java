/*
 * Holds a login-check response that may arrive in either of two shapes:
 * Is_Success/Message/Response_Obj or code/msg/data. The getters merge them so callers read one
 * view. Success and message prefer the code/msg pair, and the user record falls back to data when
 * Response_Obj is absent. ResponseObjBean carries the user's profile values as strings.
 */
package com.dranemex.SZCalibrate.net.reposen;

import android.text.TextUtils;

public class CheckLoginResult  {

    private String Is_Success;
    private String Message;
    private ResponseObjBean Response_Obj;
    private String Return_Timestamp;
    private String PT_Id;
    private String code;//返回状态码,为200时表示成功
    private String msg;//返回消息
    private ResponseObjBean data ;//返回的用户信息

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
     * A non-empty code decides the result: "200" gives "true", and anything else, such as "500",
     * gives "false" even when Is_Success holds "true". Only a null or empty code lets Is_Success
     * through.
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
     * An empty msg counts as absent, so Message is returned for both null and "".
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

    public ResponseObjBean getData() {
        return data;
    }

    public void setData(ResponseObjBean data) {
        this.data = data;
    }

    public void setReturn_Timestamp(String Return_Timestamp) {
        this.Return_Timestamp = Return_Timestamp;
    }

    /**
     * Unlike the string getters, this checks only for null, so a present Response_Obj wins even if
     * data is also set. If both are null, it returns null.
     */
    public ResponseObjBean getResponse_Obj() {
        if (Response_Obj == null){
            return data;
        }else{
            return Response_Obj;
        }
    }

    public void setResponse_Obj(ResponseObjBean Response_Obj) {
        this.Response_Obj = Response_Obj;
    }

    public static class ResponseObjBean {

        /**
         * Fields start as empty strings, so a bean built without setting them reads "" rather than
         * null. A null passed explicitly through a setter is still returned as null.
         */
        private String User_Name = "";
        private String IDCardNo = "";
        private String Head_Portrait = "";
        private String Role_Id = "";
        private String Last_Login_Timestamp = "";

        public String getUser_Name() {
            return User_Name;
        }

        public void setUser_Name(String User_Name) {
            this.User_Name = User_Name;
        }

        public String getIDCardNo() {
            return IDCardNo;
        }

        public void setIDCardNo(String IDCardNo) {
            this.IDCardNo = IDCardNo;
        }

        public String getHead_Portrait() {
            return Head_Portrait;
        }

        public void setHead_Portrait(String Head_Portrait) {
            this.Head_Portrait = Head_Portrait;
        }

        public String getRole_Id() {
            return Role_Id;
        }

        public void setRole_Id(String Role_Id) {
            this.Role_Id = Role_Id;
        }

        public String getLast_Login_Timestamp() {

            return Last_Login_Timestamp;
        }

        public void setLast_Login_Timestamp(String Last_Login_Timestamp) {
            this.Last_Login_Timestamp = Last_Login_Timestamp;
        }
    }
}
