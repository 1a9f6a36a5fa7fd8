/*
 * Holds a verification-code request as a bean with getters and setters, plus a nested
 * RequestObjBean that carries the mobile number, and renders it as JSON in toString. The PT_Id,
 * Validate_String and Instruct fields can be changed through setters, but toString does not read
 * them. It takes PT_Id from LoginSp and writes the other two as literals, so only the mobile
 * number comes from the bean.
 */
package com.dranemex.SZCalibrate.net.requestbean;

import com.dranemex.SZCalibrate.application.Constant;
import com.dranemex.SZCalibrate.utils.LoginSp;

public class GetVerificationCodeRequest {
    private String PT_Id = "3";
    private String Validate_String = "YOUR_VALIDATE_STRING";
    private String Instruct = "GetVerificationCode";
    private RequestObjBean Request_Obj;

    public String getPT_Id() {
        return PT_Id;
    }

    public void setPT_Id(String PT_Id) {
        this.PT_Id = PT_Id;
    }

    public String getValidate_String() {
        return Validate_String;
    }

    public void setValidate_String(String Validate_String) {
        this.Validate_String = Validate_String;
    }

    public String getInstruct() {
        return Instruct;
    }

    public void setInstruct(String Instruct) {
        this.Instruct = Instruct;
    }

    public RequestObjBean getRequest_Obj() {
        return Request_Obj;
    }

    public void setRequest_Obj(RequestObjBean Request_Obj) {
        this.Request_Obj = Request_Obj;
    }

    /**
     * Holder for the Request_Obj contents; its Mobile is the only value toString reads from it.
     */
    public static class RequestObjBean {

        private String Mobile;

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String Mobile) {
            this.Mobile = Mobile;
        }
    }

    @Override
    public String toString() {
        // setRequest_Obj must be called before this runs, because getMobile is called on that
        // object without a check.
        return "{" +
                "\"PT_Id\":\"" + LoginSp.get(Constant.PT_ID) + "\"," +
                "\"Validate_String\":\"YOUR_VALIDATE_STRING\"," +
                "\"Instruct\":\"GetVerificationCode\"," +
                "\"Request_Obj\":{\"Mobile\":\"" + getRequest_Obj().getMobile()+ "\"" +
                '}' + "}";
    }
}
