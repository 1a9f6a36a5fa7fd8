/*
 * Turns a Certificate into a CACertificate model and hands it to a listener. The subject and
 * issuer name strings are split on unescaped commas into key/value maps, and selected keys are
 * copied into CACertSubject and CACertIssuer. The model also gets the Base64 form, firm type,
 * serial, validity dates, a validity flag computed from the current clock, and the original
 * Certificate. The model goes to listener.success; any exception on the way goes to
 * listener.failed instead.
 */
package com.dranemex.ZLCAUtil.utils;

import android.util.Log;

import cn.esa.topesa.Certificate;

import com.dranemex.ZLCAUtil.interfaces.RequestCertificateModelListener;
import com.dranemex.ZLCAUtil.models.CACertIssuer;
import com.dranemex.ZLCAUtil.models.CACertSubject;
import com.dranemex.ZLCAUtil.models.CACertificate;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 证书信息转换工具类
 */
public class CACertificateModelUtils {

    /**
     * Created eagerly when the class loads; the class keeps no other fields, so the shared
     * instance carries nothing from one call to the next.
     */
    private static CACertificateModelUtils certificateModelUtils = new CACertificateModelUtils();

    private CACertificateModelUtils() {
    }

    public static CACertificateModelUtils getInstance(){
        return certificateModelUtils;
    }

    /**
     * 获取证书信息
     * @param cert 证书对象
     */
    public void certificateModel(int firmType, Certificate cert, RequestCertificateModelListener listener) {
        // An entry without "=" makes indexOf return -1, and substring(0, -1) then throws, so one
        // malformed name component sends the whole call to failed.
        try {
            //初始化证书Model
            CACertificate certificateModel = new CACertificate();
            //初始化证书subject
            CACertSubject certSubject = new CACertSubject();
            // 解析subject，将subject取出，存入列表
            List<String> subjectValueList = Arrays.asList(cert.subject().split("(?<!\\\\),"));
            // Keys can repeat in a name, for example two OU entries; put keeps only the last one
            // in split order.
            Map<String, String> subjectMapValue = new HashMap<>();
            for (int i = 0; i < subjectValueList.size(); i++) {
                // The split skips escaped commas, so "O=A\, B" stays one entry. Spaces around a
                // key or value are trimmed; spaces inside a value, as in a full name, stay.
                String subjectKey = subjectValueList.get(i).substring(0, subjectValueList.get(i).indexOf("=")).trim();
                // The value starts after the first "=", so "CN=a=b" gives key "CN" and value
                // "a=b".
                String subjectValue = subjectValueList.get(i).substring(subjectValueList.get(i).indexOf("=") + 1, subjectValueList.get(i).length()).trim();
                // A value containing ":" is dropped outright, so "OU=x:y" leaves OU unset unless
                // another OU entry without ":" exists.
                if (!subjectValue.contains(":"))
                    subjectMapValue.put(subjectKey, subjectValue);
            }
            // 将解析的subject信息获取，并赋值给证书subject
            for (Map.Entry<String, String> entrySubject :
                    subjectMapValue.entrySet()) {
                // Only OU, O, ST, C and CN are copied; keys such as L or E are parsed but ignored.
                if (entrySubject.getKey().equals("OU")) {
                    certSubject.setOU(entrySubject.getValue());
                } else if (entrySubject.getKey().equals("O")) {
                    certSubject.setO(entrySubject.getValue());
                } else if (entrySubject.getKey().equals("ST")) {
                    certSubject.setST(entrySubject.getValue());
                } else if (entrySubject.getKey().equals("C")) {
                    // C is set to the constant "CN" whenever a C entry exists, whatever its value;
                    // without one, C stays unset.
                    certSubject.setC("CN");
                } else if (entrySubject.getKey().equals("CN")) {
                    certSubject.setCN(entrySubject.getValue());
                }
            }
            certSubject.setSubject(cert.subject());

            //初始化证书issuer
            CACertIssuer certIssuer = new CACertIssuer();
            // 解析issuer，将issuer取出，存入列表
            List<String> issuerValueList = Arrays.asList(cert.issuer().split("(?<!\\\\),"));
            Map<String, String> issuerMapValue = new HashMap<>();
            for (int i = 0; i < issuerValueList.size(); i++) {
                // The same rules as the subject parsing apply here: escaped commas stay in their
                // entry, spaces around a key or value are trimmed, and values containing ":" are skipped.
                String issuerKey = issuerValueList.get(i).substring(0, issuerValueList.get(i).indexOf("=")).trim();
                String issuerValue = issuerValueList.get(i).substring(issuerValueList.get(i).indexOf("=") + 1, issuerValueList.get(i).length()).trim();
                if (!issuerValue.contains(":"))
                    issuerMapValue.put(issuerKey, issuerValue);
            }
            // 将解析的issuer信息获取，并赋值给证书issuer
            for (Map.Entry<String, String> entryIssuer :
                    issuerMapValue.entrySet()) {
                // Unlike the subject, the issuer has no ST branch, so an issuer ST entry is
                // ignored.
                if (entryIssuer.getKey().equals("OU")) {
                    certIssuer.setOU(entryIssuer.getValue());
                } else if (entryIssuer.getKey().equals("O")) {
                    certIssuer.setO(entryIssuer.getValue());
                } else if (entryIssuer.getKey().equals("C")) {
                    certIssuer.setC("CN");
                } else if (entryIssuer.getKey().equals("CN")) {
                    certIssuer.setCN(entryIssuer.getValue());
                }
            }
            certIssuer.setIssuer(cert.issuer());

            // 将证书信息赋值给证书Model
            certificateModel.setCertBase64(cert.toBase64());
            certificateModel.setFirmType(firmType);
            certificateModel.setSerialNumber(cert.serialNumber());
            certificateModel.setValidStartDate(cert.notBefore());
            certificateModel.setValidEndDate(cert.notAfter());
            Date date = new Date(System.currentTimeMillis());
            // Both comparisons are strict, so a clock exactly equal to notBefore or notAfter
            // counts as not valid; the flag reflects the device time at this call only.
            if (date.before(cert.notAfter()) && date.after(cert.notBefore())) {
                certificateModel.setVerify(true);
            } else {
                certificateModel.setVerify(false);
            }
            certificateModel.setCert(cert);
            // 将证书subject信息赋值给证书Model
            certificateModel.setSubject(certSubject);
            // 将证书issuer信息赋值给证书Model
            certificateModel.setIssuer(certIssuer);
            Log.e("ZlCASDK", certificateModel.toString());
            // 将证书Model返回
            listener.success(certificateModel);
        }catch (Exception e){
            e.printStackTrace();
            // failed takes no argument, so the exception detail reaches only the stack trace and
            // this log, not the listener.
            Log.e("ZlCASDK", "证书信息获取失败");
            // 证书信息获取失败
            listener.failed();
        }
    }

}
