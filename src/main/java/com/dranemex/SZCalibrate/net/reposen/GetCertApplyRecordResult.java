/*
 * Holds a certificate-application record response and accepts either the code/msg pair or the
 * Is_Success/Message pair, merging them in the getters. Unlike the single-record results, the
 * payload is a list of ResponseObjBean entries with start and end timestamps. It has no data
 * fallback, so getResponse_Obj returns whatever Response_Obj holds, null included.
 */
package com.dranemex.SZCalibrate.net.reposen;

import android.text.TextUtils;

import java.util.List;

public class GetCertApplyRecordResult {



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


    /**
     * Is_Success : true
     * Message :
     * Response_Obj : [{"Cert_Start_Timestamp":"/Date(1519834764000)/","Cert_End_Timestamp":"/Date(1614442764000)/"}]
     * Return_Timestamp : /Date(1520048222052)/
     * Pt_Id :
     */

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
     * Only the exact string "200" in a non-empty code maps to "true". A code of "0" or "201" gives
     * "false", and a null or empty code returns Is_Success unchanged.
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
     * A non-empty msg wins; otherwise Message is returned, which may itself be null.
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

    public List<ResponseObjBean> getResponse_Obj() {
        return Response_Obj;
    }

    public void setResponse_Obj(List<ResponseObjBean> Response_Obj) {
        this.Response_Obj = Response_Obj;
    }

    /**
     * Timestamps are kept as the raw strings received. Nothing here parses them.
     */
    public static class ResponseObjBean {
        /**
         * Cert_Start_Timestamp : /Date(1519834764000)/
         * Cert_End_Timestamp : /Date(1614442764000)/
         */

        private String Cert_Start_Timestamp;
        private String Cert_End_Timestamp;

        public String getCert_Start_Timestamp() {
            return Cert_Start_Timestamp;
        }

        public void setCert_Start_Timestamp(String Cert_Start_Timestamp) {
            this.Cert_Start_Timestamp = Cert_Start_Timestamp;
        }

        public String getCert_End_Timestamp() {
            return Cert_End_Timestamp;
        }

        public void setCert_End_Timestamp(String Cert_End_Timestamp) {
            this.Cert_End_Timestamp = Cert_End_Timestamp;
        }
    }
}
