/*
 * Holds an app-version check response: a status in either the code/msg or the Is_Success/Message
 * form, plus a nested bean describing the current and newest versions. getIs_Success and
 * getMessage merge the two status forms. The version bean has no fallback source and every value
 * in it is plain text, so parsing or comparing it falls to whoever reads it. No getter writes
 * state, so setters can run in any order.
 */
package com.dranemex.SZCalibrate.net.reposen;

import android.text.TextUtils;

public class GetVersonResult {
    /**
     * When non-empty, this decides getIs_Success on its own; Is_Success is then ignored.
     */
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

    /**
     * Response_Obj : {"Current_Version":"当前版本（如0.0.0.1）","Need_Force_Upgrade":"是否要强制升级（true是，false否）当前版本","New_Version":"最新版本（如0.0.0.2）","New_Version_Need_Force_Upgrade":"是否要强制升级（true是，false否）最新版本","App_Url":"新版本发布的下载地址","Upgrade_Content_Desc":"升级内容描述"}
     */


    public static class ResponseObjBean {
        /**
         * Current_Version : 当前版本（如0.0.0.1）
         * Need_Force_Upgrade : 是否要强制升级（true是，false否）当前版本
         * New_Version : 最新版本（如0.0.0.2）
         * New_Version_Need_Force_Upgrade : 是否要强制升级（true是，false否）最新版本
         * App_Url : 新版本发布的下载地址
         * Upgrade_Content_Desc : 升级内容描述
         */

        private String Current_Version;
        /**
         * Kept as a string rather than a boolean, so a caller must compare the text; nothing here
         * converts it, and a null means the field was absent.
         */
        private String Need_Force_Upgrade;
        /**
         * Opaque text; nothing in this class compares it with Current_Version, so ordering two
         * versions is left to the reader of this bean.
         */
        private String New_Version;
        private String New_Version_Need_Force_Upgrade;
        /**
         * Returned as given, with no check that it is non-empty or well formed.
         */
        private String App_Url;
        private String Upgrade_Content_Desc;

        public String getCurrent_Version() {
            return Current_Version;
        }

        public void setCurrent_Version(String Current_Version) {
            this.Current_Version = Current_Version;
        }

        public String getNeed_Force_Upgrade() {
            return Need_Force_Upgrade;
        }

        public void setNeed_Force_Upgrade(String Need_Force_Upgrade) {
            this.Need_Force_Upgrade = Need_Force_Upgrade;
        }

        public String getNew_Version() {
            return New_Version;
        }

        public void setNew_Version(String New_Version) {
            this.New_Version = New_Version;
        }

        public String getNew_Version_Need_Force_Upgrade() {
            return New_Version_Need_Force_Upgrade;
        }

        public void setNew_Version_Need_Force_Upgrade(String New_Version_Need_Force_Upgrade) {
            this.New_Version_Need_Force_Upgrade = New_Version_Need_Force_Upgrade;
        }

        public String getApp_Url() {
            return App_Url;
        }

        public void setApp_Url(String App_Url) {
            this.App_Url = App_Url;
        }

        public String getUpgrade_Content_Desc() {
            return Upgrade_Content_Desc;
        }

        public void setUpgrade_Content_Desc(String Upgrade_Content_Desc) {
            this.Upgrade_Content_Desc = Upgrade_Content_Desc;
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
     * No data field exists in this class to fall back on, so with only code/msg set this stays
     * null and callers must null-check before reading version fields.
     */
    private ResponseObjBean Response_Obj;

    public String getPT_Id() {
        return PT_Id;
    }

    public void setPT_Id(String PT_Id) {
        this.PT_Id = PT_Id;
    }

    public String getIs_Success() {
        // A code of "200" yields "true", any other non-empty code yields "false", and a null or
        // empty code returns Is_Success unchanged.
        if(!TextUtils.isEmpty(code)){
            return code.equals("200")?"true":"false";
        }
        return Is_Success;
    }

    public void setIs_Success(String Is_Success) {
        this.Is_Success = Is_Success;
    }

    public String getMessage() {
        // msg wins only when non-empty; an empty msg lets Message through, which may be null.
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
