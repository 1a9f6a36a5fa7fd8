/*
 * Exposes the certificate operations as static methods that forward their arguments unchanged to
 * the same-named methods of ZlCAManager, which chooses a vendor implementation from a
 * CACertFirmType value. Calls that take an int FirmType dispatch on that argument. Calls that take
 * a CACertificate dispatch on the certificate's own firm type, so the certificate passed in
 * decides the implementation. Results come back through listener callbacks, except for the three
 * verify methods, which return a boolean.
 */
package com.dranemex.ZLCAUtil.api;

import android.content.Context;

import com.dranemex.ZLCAUtil.interfaces.RequestCACertificateBySerialNumberListener;
import com.dranemex.ZLCAUtil.interfaces.RequestCertBase64Listener;
import com.dranemex.ZLCAUtil.interfaces.RequestCertListListener;
import com.dranemex.ZLCAUtil.interfaces.RequestCertListValidityListener;
import com.dranemex.ZLCAUtil.interfaces.RequestCertificateModelListener;
import com.dranemex.ZLCAUtil.interfaces.RequestCsrListener;
import com.dranemex.ZLCAUtil.interfaces.RequestEncryptP7Listener;
import com.dranemex.ZLCAUtil.interfaces.RequestP7DecListener;
import com.dranemex.ZLCAUtil.interfaces.RequestRawDecListener;
import com.dranemex.ZLCAUtil.interfaces.RequestRawEncListener;
import com.dranemex.ZLCAUtil.interfaces.RequestSignRawListener;
import com.dranemex.ZLCAUtil.interfaces.RequestSingP7Listener;
import com.dranemex.ZLCAUtil.models.CACertificate;

import java.util.Date;

/**
 * Has no fields; every method is a static one-line delegate.
 */
public class ZLCAManagerApi{


    /**
     * Only init accepts CA_CERT_ALL; every other method here sends that value to ZlCAManager's
     * default branch, which fails. For unsupported types init only logs, so the caller is not
     * told.
     */
    public static void init(Context context, int FirmType, String Param) {
        ZlCAManager.init(context, FirmType, Param);
    }


    /**
     * For any FirmType other than CA_CERT_SKYFAITH, the listener's failed() runs synchronously
     * before this call returns.
     */
    public static void getCSR(String digest, String pin, int FirmType , RequestCsrListener listener) {
        ZlCAManager.getCSR(digest, pin, FirmType, listener);
    }



    /**
     *
     * @param FirmType 选择厂商
     * @param serialNumber 序列号
     * @param listener
     */
    public static void getCertBase64(int FirmType, String serialNumber, RequestCertBase64Listener listener) {
        // Resolves the certificate by serial number first and then converts it to Base64, so it
        // fails wherever getCACertificateBySerialNumber fails.
        ZlCAManager.getCertBase64(FirmType, serialNumber, listener);
    }

    /**
     *
     * @param caCertificate CA证书类
     * @param plain 待签名字段
     * @param pin 用户PIN码
     * @param listener
     */
    public static void signP7(CACertificate caCertificate, String plain, String pin , RequestSingP7Listener listener) {
        ZlCAManager.signP7(caCertificate, plain, pin, listener);
    }

    public static void signRaw(CACertificate caCertificate, String plain, String pin , RequestSignRawListener listener) {
        ZlCAManager.signRaw(caCertificate, plain, pin, listener);
    }


    /**
     * A false result covers both a signature that does not verify and a certificate whose firm
     * type is unsupported; the caller cannot tell them apart.
     */
    public static boolean verifySignP7(CACertificate caCertificate, String signdata) {
        return ZlCAManager.verifySignP7(caCertificate, signdata);
    }

    public static boolean verifySignRaw(CACertificate caCertificate, String encdata, String signdata) {
        return ZlCAManager.verifySignRaw(caCertificate, encdata, signdata);
    }

    /**
     * Follows the same rule: false is returned both for a wrong PIN and for an unsupported firm
     * type.
     */
    public static boolean verifyPIN(CACertificate caCertificate, String userPin){
        return ZlCAManager.verifyPIN(caCertificate, userPin);
    }

    public static void encryptP7(CACertificate caCertificate, String encdata, RequestEncryptP7Listener listener){
        ZlCAManager.encryptP7(caCertificate, encdata, listener);
    }

    public static void encryptRaw(CACertificate caCertificate, String encdata, RequestRawEncListener listener){
        ZlCAManager.encryptRaw(caCertificate, encdata, listener);
    }

    public static void decodeP7(CACertificate caCertificate, String decdata, String pin, RequestP7DecListener listener){
        ZlCAManager.decodeP7(caCertificate, decdata, pin, listener);
    }


    public static void decodeRaw(CACertificate caCertificate, String decdata, String pin, RequestRawDecListener listener){
        ZlCAManager.decodeRaw(caCertificate, decdata, pin, listener);
    }


    public static void certList(int FirmType, RequestCertListListener listener){
        ZlCAManager.certList(FirmType, listener);
    }



    /**
     * issued_Validity is passed through untouched; unsupported firm types fail before it is used.
     */
    public static void certListValidity(int FirmType, Date issued_Validity, RequestCertListValidityListener listener){
        ZlCAManager.certListValidity(FirmType, issued_Validity, listener);
    }



    public static void downloadCert(int FirmType, String digest, String downloadCertPin, String phone, RequestCertificateModelListener listener){
        ZlCAManager.downloadCert(FirmType, digest, downloadCertPin, phone, listener);
    }

    /**
     * Reports through the same listener type as downloadCert, so one
     * RequestCertificateModelListener can serve both calls.
     */
    public static void installCert(int FirmType, String certBase64, RequestCertificateModelListener listener){
        ZlCAManager.installCert(FirmType, certBase64, listener);
    }



    public static void getCACertificateBySerialNumber(int FirmType, String serialNumber, RequestCACertificateBySerialNumberListener listener){
        ZlCAManager.getCACertificateBySerialNumber(FirmType, serialNumber, listener);
    }
}
