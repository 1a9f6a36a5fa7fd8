/*
 * Holds the response to a sign push. The status can come as code/msg or as Is_Success/Message, and
 * getIs_Success and getMessage merge the two, preferring non-empty code and msg. The payload stays
 * an untyped Object, returned without any fallback.
 */
package com.dranemex.SZCalibrate.net.reposen;

import android.text.TextUtils;

public class PushSignResult {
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

    private String Message;
    private String Return_Timestamp;
    /**
     * Untyped, so its runtime type depends on what was set, and a caller has to cast it.
     */
    private Object Response_Obj;

    public String getPT_Id() {
        return PT_Id;
    }

    public void setPT_Id(String PT_Id) {
        this.PT_Id = PT_Id;
    }

    public String getIs_Success() {
        // Only a code equal to "200" gives "true". Any other non-empty value gives "false",
        // regardless of Is_Success.
        if(!TextUtils.isEmpty(code)){
            return code.equals("200")?"true":"false";
        }

        // Reached only when code is null or empty; the result may then be null.
        return Is_Success;
    }

    public void setIs_Success(String Is_Success) {
        this.Is_Success = Is_Success;
    }

    public String getMessage() {
        // An empty msg counts as missing, letting Message through.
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
