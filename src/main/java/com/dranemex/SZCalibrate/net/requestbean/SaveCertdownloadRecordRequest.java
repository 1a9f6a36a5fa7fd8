/*
 * Builds the SaveCertDownloadRecord request, whose Cert_Info entry is a JSON object written as an
 * escaped string inside the outer JSON. The certificate fields are first put into that inner text,
 * with each quote written as backslash-quote. That text is then placed between quotes in
 * Request_Obj, next to Mobile and IDCardNo, and PT_Id is read from LoginSp when toString runs.
 */
package com.dranemex.SZCalibrate.net.requestbean;

import com.dranemex.SZCalibrate.application.Constant;
import com.dranemex.SZCalibrate.utils.LoginSp;

public class SaveCertdownloadRecordRequest {
    private String Mobile;
    private String IDCardNo;
    private String Cert_Serial_Number;             //证书序列号
    private String Cert_Start_Time;                //证书开始时间
    private String Cert_Issuer_Name;               //证书颁发者
    private String Cert_End_Time;                  //证书有效时间
    private String Cert_Download_Time;             //证书下载时间
    private String Cert_Type;                      //证书类型
    private String Cert_Name;                      //证书名称
    public SaveCertdownloadRecordRequest(String mobile, String IDCardNo, String cert_Serial_Number, String cert_Start_Time, String cert_Issuer_Name, String cert_End_Time, String cert_Download_Time, String cert_Type, String cert_Name) {
        Mobile = mobile;
        this.IDCardNo = IDCardNo;
        Cert_Serial_Number = cert_Serial_Number;
        Cert_Start_Time = cert_Start_Time;
        Cert_Issuer_Name = cert_Issuer_Name;
        Cert_End_Time = cert_End_Time;
        Cert_Download_Time = cert_Download_Time;
        Cert_Type = cert_Type;
        Cert_Name = cert_Name;
    }

    @Override
    public String toString() {
        // Each \\\" in the source produces a backslash followed by a quote, so the receiver gets
        // an object such as {"Cert_Serial_Number":"..."} once it unescapes the outer string. Each
        // replaceAll doubles every backslash in the issuer name, so one backslash there becomes
        // four. Cert_Issuer_Name must not be null, since it is the one field dereferenced here.
        String s =  "{\\\"Cert_Serial_Number\\\":\\\"" + Cert_Serial_Number + "\\\",\\\"Cert_Start_Time\\\":\\\"" + Cert_Start_Time + "\\\",\\\"Cert_End_Time\\\":\\\"" + Cert_End_Time + "\\\",\\\"Cert_Download_Time\\\":\\\"" + Cert_Download_Time + "\\\",\\\"Cert_Name\\\":\\\"" + Cert_Name + "\\\",\\\"Cert_Type\\\":\\\"" + Cert_Type + "\\\",\\\"Cert_Issuer_Name\\\":\\\"" + Cert_Issuer_Name.replaceAll("\\\\", "\\\\\\\\").replaceAll("\\\\", "\\\\\\\\") + "\\\",\\\"User_Mobile\\\":\\\"" + Mobile + "\\\",\\\"Device_Type\\\":\\\"2\\\"}";
        return "{" +
                "\"PT_Id\":\"" + LoginSp.get(Constant.PT_ID) + "\"," +
                "\"Validate_String\":\"YOUR_VALIDATE_STRING\"," +
                "\"Instruct\":\"SaveCertDownloadRecord\"," +
                "\"Request_Obj\":{\"Mobile\":\"" + Mobile + "\"," +
                "\"IDCardNo\":\"" + IDCardNo + "\"," +
                "\"Cert_Info\":" +
                "\""+ s +"\"," +
                "\"Device_Type_Id\":\"2\"}" +

                '}';
    }
}
