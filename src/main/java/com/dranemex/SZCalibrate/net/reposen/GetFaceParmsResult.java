/*
 * Holds a response whose single payload carries Sign, OrderNo, BizSeqNo and FaceId strings, with
 * the usual merge of code/msg over Is_Success/Message. The class stores and returns these values
 * unchanged.
 */
package com.dranemex.SZCalibrate.net.reposen;

import android.text.TextUtils;

public class GetFaceParmsResult  {

    private String Is_Success;
    private String Message;
    private ResponseObjBean Response_Obj;
    private String Return_Timestamp;
    private String PT_Id;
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

    public String getPT_Id() {
        return PT_Id;
    }

    public void setPT_Id(String PT_Id) {
        this.PT_Id = PT_Id;
    }

    /**
     * Code "200" maps to "true", and any other non-empty code maps to "false". A null or empty
     * code returns Is_Success.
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
     * msg overrides Message unless msg is null or empty.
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
     * Returns Response_Obj as stored, or null if it was never set. Unlike the login and
     * report-detail results, this class has no data field to fall back on.
     */
    public ResponseObjBean getResponse_Obj() {
        return Response_Obj;
    }

    public void setResponse_Obj(ResponseObjBean Response_Obj) {
        this.Response_Obj = Response_Obj;
    }

    /**
     * Values are held as received. The Sign field here belongs to the response and is separate
     * from the Sign parameter that the request interceptor adds.
     */
    public static class ResponseObjBean {

        private String Sign;
        private String OrderNo;
        private String BizSeqNo;
        private String FaceId;

        public String getSign() {
            return Sign;
        }

        public void setSign(String Sign) {
            this.Sign = Sign;
        }

        public String getOrderNo() {
            return OrderNo;
        }

        public void setOrderNo(String OrderNo) {
            this.OrderNo = OrderNo;
        }

        public String getBizSeqNo() {
            return BizSeqNo;
        }

        public void setBizSeqNo(String BizSeqNo) {
            this.BizSeqNo = BizSeqNo;
        }

        public String getFaceId() {
            return FaceId;
        }

        public void setFaceId(String FaceId) {
            this.FaceId = FaceId;
        }
    }
}
