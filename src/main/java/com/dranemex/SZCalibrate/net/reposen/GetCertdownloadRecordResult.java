/*
 * Holds a certificate-download record response with the same merging as the other results: a
 * non-empty code or msg overrides Is_Success or Message. The payload is a list of ResponseObjBean
 * entries. Each entry describes one certificate by serial number, validity and download times,
 * name, type, issuer, mobile number and device type, all as strings. Both classes implement
 * Serializable, so the whole response, list entries included, can go through Java serialization.
 */
package com.dranemex.SZCalibrate.net.reposen;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the serialization id is computed from the class shape.
 * Adding, removing or renaming members makes older serialized forms incompatible.
 */
public class GetCertdownloadRecordResult implements Serializable {


    private String code;//返回状态码,为200时表示成功
    private String msg;//返回消息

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


    private String Is_Success;
    private String Message;
    private String Return_Timestamp;
    private String PT_Id;
    private List<ResponseObjBean> Response_Obj;

    public String getPT_Id() {
        return PT_Id;
    }

    public void setPT_Id(String PT_Id) {
        this.PT_Id = PT_Id;
    }

    /**
     * Returns "true" only for code "200". Any other non-empty code returns "false", and a null or
     * empty code falls back to Is_Success.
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
     * Prefers msg when it is non-empty, else Message.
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

    /**
     * May return null when no list was set; there is no data fallback here.
     */
    public List<ResponseObjBean> getResponse_Obj() {
        return Response_Obj;
    }

    public void setResponse_Obj(List<ResponseObjBean> Response_Obj) {
        this.Response_Obj = Response_Obj;
    }

    /**
     * Must stay Serializable. Serializing the outer result also serializes every element of
     * Response_Obj, and a non-serializable element would throw NotSerializableException.
     */
    public static class ResponseObjBean implements Serializable {

        private String Cert_Serial_Number;
        private String Cert_Start_Time;
        private String Cert_End_Time;
        private String Cert_Download_Time;
        private String Cert_Name;
        private String Cert_Type;
        private String Cert_Issuer_Name;
        private String User_Mobile;
        private String Device_Type;

        public String getCert_Serial_Number() {
            return Cert_Serial_Number;
        }

        /**
         * The parameter name differs from the field only in case, so the plain assignment writes
         * the field without needing "this".
         */
        public void setCert_Serial_Number(String cert_Serial_Number) {
            Cert_Serial_Number = cert_Serial_Number;
        }

        public String getCert_Start_Time() {
            return Cert_Start_Time;
        }

        public void setCert_Start_Time(String cert_Start_Time) {
            Cert_Start_Time = cert_Start_Time;
        }

        public String getCert_End_Time() {
            return Cert_End_Time;
        }

        public void setCert_End_Time(String cert_End_Time) {
            Cert_End_Time = cert_End_Time;
        }

        public String getCert_Download_Time() {
            return Cert_Download_Time;
        }

        public void setCert_Download_Time(String Cert_Download_Time) {
            this.Cert_Download_Time = Cert_Download_Time;
        }

        public String getCert_Name() {
            return Cert_Name;
        }

        public void setCert_Name(String Cert_Name) {
            this.Cert_Name = Cert_Name;
        }

        public String getCert_Type() {
            return Cert_Type;
        }

        public void setCert_Type(String Cert_Type) {
            this.Cert_Type = Cert_Type;
        }

        public String getCert_Issuer_Name() {
            return Cert_Issuer_Name;
        }

        public void setCert_Issuer_Name(String Cert_Issuer_Name) {
            this.Cert_Issuer_Name = Cert_Issuer_Name;
        }

        public String getUser_Mobile() {
            return User_Mobile;
        }

        public void setUser_Mobile(String User_Mobile) {
            this.User_Mobile = User_Mobile;
        }

        public String getDevice_Type() {
            return Device_Type;
        }

        public void setDevice_Type(String Device_Type) {
            this.Device_Type = Device_Type;
        }
    }
}
