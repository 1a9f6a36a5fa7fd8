/*
 * Holds the response to saving a certificate download record. getIs_Success and getMessage merge
 * the code/msg pair with the Is_Success/Message pair, preferring non-empty code and msg.
 * Response_Obj is kept as an untyped Object and is returned as set.
 */
package com.dranemex.SZCalibrate.net.reposen;

import android.text.TextUtils;

public class SaveCertdownloadRecordResult {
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
     * Untyped, so whatever was set comes back unchanged, and callers must cast it.
     */
    private Object Response_Obj;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Declared after its accessors; field position has no effect on how they behave.
     */
    private String code;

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
        // A code of "200" yields "true" and any other non-empty code yields "false". A null or
        // empty code returns Is_Success, which may be null.
        if(!TextUtils.isEmpty(code)){
            return code.equals("200")?"true":"false";
        }
        return Is_Success;
    }

    public void setIs_Success(String Is_Success) {
        this.Is_Success = Is_Success;
    }

    public String getMessage() {
        // An empty msg is skipped in favour of Message.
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
