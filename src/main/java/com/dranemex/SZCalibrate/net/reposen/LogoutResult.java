/*
 * Holds a logout response. getIs_Success and getMessage merge the code/msg pair with the
 * Is_Success/Message pair, preferring code and msg when they are non-empty. The payload is kept as
 * an untyped Object with no fallback.
 */
package com.dranemex.SZCalibrate.net.reposen;

import android.text.TextUtils;

public class LogoutResult {
    /**
     * PT_Id : 平台的PT_Id
     * Is_Success : true表成功，否则为失败
     * Message : 错误信息
     * Return_Timestamp : 返回时间戳
     * <p>
     * 根据实际返回添加
     */



    private String PT_Id;
    private String Is_Success;
    private String Message;
    private String Return_Timestamp;
    /**
     * Declared as Object, so its runtime type is whatever was set, and callers must check or cast
     * before use.
     */
    private Object Response_Obj;
    private String code;
    private String msg;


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

    public String getIs_Success() {
        // "200" means "true" and any other non-empty code means "false". Only a null or empty code
        // lets Is_Success through.
        if(!TextUtils.isEmpty(code)){
            return code.equals("200")?"true":"false";
        }
        return Is_Success;
    }

    public void setIs_Success(String Is_Success) {
        this.Is_Success = Is_Success;
    }

    public String getMessage() {
        // An empty msg is treated as absent, and Message is returned instead.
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

    public Object getResponse_Obj() {
        return Response_Obj;
    }

    public void setResponse_Obj(Object Response_Obj) {
        this.Response_Obj = Response_Obj;
    }
}
