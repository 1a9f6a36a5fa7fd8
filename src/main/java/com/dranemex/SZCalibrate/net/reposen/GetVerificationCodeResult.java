/*
 * Holds a verification-code response whose status comes either as code/msg or as
 * Is_Success/Message; getIs_Success and getMessage merge those two. The payload is not merged.
 * getData returns a plain string and getResponse_Obj a nested bean, each independent of the other,
 * so a caller has to read whichever one the response filled.
 */
package com.dranemex.SZCalibrate.net.reposen;

import android.text.TextUtils;

import java.io.Serializable;

public class GetVerificationCodeResult {
    private String code;
    private String msg;
    /**
     * Stored as raw text; nothing here parses it into ResponseObjBean, and getResponse_Obj never
     * falls back to it.
     */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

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
     * Response_Obj : {"Verification_Code":"基础数据中的验证码Code","Code_Send_Timestamp":"验证码发送时间"}
     */


    public static class ResponseObjBean implements Serializable {
        /**
         * Verification_Code : 基础数据中的验证码Code
         * Code_Send_Timestamp : 验证码发送时间
         */

        private String Verification_Code;
        private String Code_Send_Timestamp;

        public String getVerification_Code() {
            return Verification_Code;
        }

        public void setVerification_Code(String Verification_Code) {
            this.Verification_Code = Verification_Code;
        }

        public String getCode_Send_Timestamp() {
            return Code_Send_Timestamp;
        }

        public void setCode_Send_Timestamp(String Code_Send_Timestamp) {
            this.Code_Send_Timestamp = Code_Send_Timestamp;
        }
    }


    /**
     * PT_Id : 平台的PT_Id
     * Is_Success : true表成功，否则为失败
     * Message : 错误信息
     * Return_Timestamp : 返回时间戳
     */

    private String PT_Id;
    private String Is_Success;
    private String Message;
    private String Return_Timestamp;
    /**
     * Stays null when the response carried only code/msg/data, because no getter derives it from
     * data.
     */
    private ResponseObjBean Response_Obj;

    public String getPT_Id() {
        return PT_Id;
    }

    public void setPT_Id(String PT_Id) {
        this.PT_Id = PT_Id;
    }

    public String getIs_Success() {
        // "200" gives "true" and any other non-empty code gives "false". A null or empty code
        // falls back to Is_Success, which may be null.
        if(!TextUtils.isEmpty(code)){
            return code.equals("200")?"true":"false";
        }
        return Is_Success;
    }

    public void setIs_Success(String Is_Success) {
        this.Is_Success = Is_Success;
    }

    public String getMessage() {
        // An empty msg is treated like a missing one, so Message is returned in that case.
        if(!TextUtils.isEmpty(msg)){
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

    public ResponseObjBean getResponse_Obj() {
        return Response_Obj;
    }

    public void setResponse_Obj(ResponseObjBean Response_Obj) {
        this.Response_Obj = Response_Obj;
    }
}
