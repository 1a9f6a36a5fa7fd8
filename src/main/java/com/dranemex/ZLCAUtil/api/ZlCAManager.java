/*
 * Routes each certificate operation to an implementation chosen by a CACertFirmType value.
 * CA_CERT_SKYFAITH goes to TianweiUtils.getInstance(), CA_CERT_HUACE is logged as unsupported, and
 * any other value is logged as no firm type chosen; init also sends CA_CERT_ALL to TianweiUtils.
 * When the type is not handled, listener-based operations call listener.failed() right away on the
 * calling thread, the three verify methods return false, and init only logs. Eight operations take
 * the type as an int argument, while sign, verify, encrypt and decode read it from the
 * CACertificate they are given.
 */
package com.dranemex.ZLCAUtil.api;

import android.content.Context;
import android.util.Log;

import cn.esa.topesa.CertApiException;

import com.dranemex.ZLCAUtil.constant.CACertFirmType;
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
import com.dranemex.ZLCAUtil.utils.TianweiUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds no fields; state for each call lives only in locals and the listener passed in.
 */
public class ZlCAManager {
    /**
     * 初始化函数
     */
    public static void init(Context context, int FirmType, String Param) {
        // CA_CERT_ALL and CA_CERT_SKYFAITH run the same initialisation with Param. For HUACE or an
        // unknown value nothing is initialised, and the void return with no listener leaves the
        // caller uninformed.
        switch (FirmType) {
            case CACertFirmType.CA_CERT_ALL:
                TianweiUtils.getInstance().initTianWei(context, Param);
                break;
            case CACertFirmType.CA_CERT_SKYFAITH:
                TianweiUtils.getInstance().initTianWei(context, Param);
                break;
            case CACertFirmType.CA_CERT_HUACE:
                Log.e("ZlCASDK", "暂不支持此厂商类型");

                break;
            default:
                Log.e("ZlCASDK", "未选择厂商类型");

                break;
        }
    }


    /**
     * @param pin      用户PIN
     * @param FirmType 选择厂商
     */
    public static void getCSR(String digest, String pin, int FirmType, RequestCsrListener listener) {
        // No method after init has a CA_CERT_ALL case, so that value, though accepted by init,
        // ends in the default branch and calls failed().
        switch (FirmType) {
            case CACertFirmType.CA_CERT_SKYFAITH:
                TianweiUtils.getInstance().getTianWeiCsr(FirmType, digest, pin, listener);
                break;
            case CACertFirmType.CA_CERT_HUACE:
                Log.e("ZlCASDK", "暂不支持此厂商类型");
                // failed() runs before getCSR returns, so the caller's listener must be ready to
                // be called during the call itself. The listener must be non-null, because these
                // branches call it directly.
                listener.failed();
                break;
            default:
                Log.e("ZlCASDK", "未选择厂商类型");
                listener.failed();
                break;
        }
    }

    /**
     * @param FirmType     选择厂商
     * @param serialNumber 序列号
     * @param listener
     */
    public static void getCertBase64(int FirmType, String serialNumber, RequestCertBase64Listener listener) {
        // Two-step lookup: the certificate is resolved by serial number first, then
        // getCert().toBase64() is given to the listener. A lookup failure and a conversion failure
        // both end in the same listener.failed().
        switch (FirmType) {
            case CACertFirmType.CA_CERT_SKYFAITH:
                // The outer switch has already matched CA_CERT_SKYFAITH, so this nested lookup
                // always takes its CA_CERT_SKYFAITH branch.
                getCACertificateBySerialNumber(FirmType, serialNumber,
                        new RequestCACertificateBySerialNumberListener() {
                            @Override
                            public void success(CACertificate caCertificate) {
                                try {
                                    // If toBase64 throws CertApiException, success is skipped and
                                    // the catch block reports failed instead.
                                    String base64 = caCertificate.getCert().toBase64();


                                    listener.success(base64);

                                    Log.e("ZlCASDK", "获取证书Base64成功：" + base64);
                                } catch (CertApiException e) {
                                    Log.e("ZlCASDK", "获取证书Base64失败");

                                    listener.failed();
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void failed() {
                                Log.e("ZlCASDK", "获取证书Base64失败");

                                listener.failed();
                            }
                        });
                break;
            case CACertFirmType.CA_CERT_HUACE:
                Log.e("ZlCASDK", "暂不支持此厂商类型");
                listener.failed();
                break;
            default:
                Log.e("ZlCASDK", "未选择厂商类型");
                listener.failed();
                break;
        }
    }


    /**
     * @param caCertificate 证书类
     * @param plain         待签名字段
     * @param pin           用户PIN码
     * @param listener
     */
    public static void signP7(CACertificate caCertificate, String plain, String pin, RequestSingP7Listener listener) {
        // The type comes from the certificate rather than a parameter, so a null caCertificate
        // throws NullPointerException before any logging or listener call.
        switch (caCertificate.getFirmType()) {
            case CACertFirmType.CA_CERT_SKYFAITH:
                TianweiUtils.getInstance().singP7TianWei(caCertificate, plain, pin, listener);
                break;
            case CACertFirmType.CA_CERT_HUACE:
                Log.e("ZlCASDK", "暂不支持此厂商类型");
                listener.failed();
                break;
            default:
                Log.e("ZlCASDK", "未选择厂商类型");
                listener.failed();
                break;
        }
    }

    public static void signRaw(CACertificate caCertificate, String plain, String pin, RequestSignRawListener listener) {
        switch (caCertificate.getFirmType()) {
            case CACertFirmType.CA_CERT_SKYFAITH:
                TianweiUtils.getInstance().signRawTianWei(caCertificate, plain, pin, listener);
                break;
            case CACertFirmType.CA_CERT_HUACE:
                Log.e("ZlCASDK", "暂不支持此厂商类型");
                listener.failed();
                break;
            default:
                Log.e("ZlCASDK", "未选择厂商类型");
                listener.failed();
                break;
        }
    }


    public static boolean verifySignP7(CACertificate caCertificate, String signdata) {
        switch (caCertificate.getFirmType()) {
            case CACertFirmType.CA_CERT_SKYFAITH:
                // Only this branch returns the vendor result. The HUACE and default branches break
                // out of the switch and reach the final return false.
                return TianweiUtils.getInstance().verifyP7SignTianWei(caCertificate, signdata);

            case CACertFirmType.CA_CERT_HUACE:
                Log.e("ZlCASDK", "暂不支持此厂商类型");

                break;
            default:
                Log.e("ZlCASDK", "未选择厂商类型");
                break;
        }
        // A false here means either a failed verification or an unsupported type; only the log
        // line tells them apart.
        return false;
    }

    public static boolean verifySignRaw(CACertificate caCertificate, String encdata, String signdata) {
        switch (caCertificate.getFirmType()) {
            case CACertFirmType.CA_CERT_SKYFAITH:
                return TianweiUtils.getInstance().verifyRawSignTianWei(caCertificate, encdata, signdata);
            case CACertFirmType.CA_CERT_HUACE:
                Log.e("ZlCASDK", "暂不支持此厂商类型");

                break;
            default:
                Log.e("ZlCASDK", "未选择厂商类型");
                break;
        }
        return false;
    }

    public static boolean verifyPIN(CACertificate caCertificate, String userPin) {
        switch (caCertificate.getFirmType()) {
            case CACertFirmType.CA_CERT_SKYFAITH:
                // Checks the PIN against the certificate's own firm type; an unsupported type
                // reports false, exactly like a wrong PIN.
                return TianweiUtils.getInstance().verifyPINTianWei(caCertificate, userPin);
            case CACertFirmType.CA_CERT_HUACE:
                Log.e("ZlCASDK", "暂不支持此厂商类型");

                break;
            default:
                Log.e("ZlCASDK", "未选择厂商类型");
                break;
        }
        return false;
    }

    /**
     * Unlike the sign and decode methods, encryptP7 and encryptRaw take no PIN. Otherwise they use
     * the same dispatch, with failed() on unhandled types.
     */
    public static void encryptP7(CACertificate caCertificate, String encdata, RequestEncryptP7Listener listener) {
        switch (caCertificate.getFirmType()) {
            case CACertFirmType.CA_CERT_SKYFAITH:
                TianweiUtils.getInstance().P7EncTianWei(caCertificate, encdata, listener);

                break;
            case CACertFirmType.CA_CERT_HUACE:
                Log.e("ZlCASDK", "暂不支持此厂商类型");

                listener.failed();
                break;
            default:
                Log.e("ZlCASDK", "未选择厂商类型");

                listener.failed();
                break;
        }
    }

    public static void encryptRaw(CACertificate caCertificate, String plain, RequestRawEncListener listener) {
        switch (caCertificate.getFirmType()) {
            case CACertFirmType.CA_CERT_SKYFAITH:
                TianweiUtils.getInstance().RawEncTianWei(caCertificate, plain, listener);
                break;
            case CACertFirmType.CA_CERT_HUACE:
                Log.e("ZlCASDK", "暂不支持此厂商类型");

                listener.failed();
                break;
            default:
                Log.e("ZlCASDK", "未选择厂商类型");

                listener.failed();
                break;
        }
    }


    /**
     * Decoding needs the user PIN, which is forwarded unchanged to TianweiUtils; this code does no
     * PIN check before the call.
     */
    public static void decodeP7(CACertificate caCertificate, String decdata, String pin, RequestP7DecListener listener) {
        switch (caCertificate.getFirmType()) {
            case CACertFirmType.CA_CERT_SKYFAITH:
                TianweiUtils.getInstance().P7DecTianWei(caCertificate, decdata, pin, listener);
                break;
            case CACertFirmType.CA_CERT_HUACE:
                Log.e("ZlCASDK", "暂不支持此厂商类型");

                listener.failed();
                break;
            default:
                Log.e("ZlCASDK", "未选择厂商类型");

                listener.failed();
                break;
        }
    }

    public static void decodeRaw(CACertificate caCertificate, String decdata, String pin, RequestRawDecListener listener) {
        switch (caCertificate.getFirmType()) {
            case CACertFirmType.CA_CERT_SKYFAITH:
                TianweiUtils.getInstance().rawDecTianWei(caCertificate, decdata, pin, listener);
                break;
            case CACertFirmType.CA_CERT_HUACE:
                Log.e("ZlCASDK", "暂不支持此厂商类型");

                listener.failed();
                break;
            default:
                Log.e("ZlCASDK", "未选择厂商类型");

                listener.failed();
                break;
        }
    }

    /**
     * A new empty list is created on every call and handed to TianweiUtils. For unhandled types it
     * is discarded unused, and failed() is the only result.
     */
    public static void certList(int FirmType, RequestCertListListener listener) {
        List<CACertificate> certList = new ArrayList<>();
        switch (FirmType) {
            case CACertFirmType.CA_CERT_SKYFAITH:
                TianweiUtils.getInstance().certListTianWei(certList, FirmType, listener);
                break;
            case CACertFirmType.CA_CERT_HUACE:
                Log.e("ZlCASDK", "暂不支持此厂商类型");

                listener.failed();
                break;
            default:
                Log.e("ZlCASDK", "未选择厂商类型");

                listener.failed();
                break;
        }
    }

    public static void certListValidity(int FirmType, Date issued_Validity, RequestCertListValidityListener listener) {
        List<CACertificate> certList = new ArrayList<>();
        switch (FirmType) {
            case CACertFirmType.CA_CERT_SKYFAITH:
                // issued_Validity goes through unchanged. The default-branch log text here begins
                // with the method name, unlike the other methods' messages.
                TianweiUtils.getInstance().certListValidityTianWei(certList, FirmType, issued_Validity, listener);
                break;
            case CACertFirmType.CA_CERT_HUACE:
                Log.e("ZlCASDK", "暂不支持此厂商类型");

                listener.failed();
                break;
            default:
                Log.e("ZlCASDK", "certListValidity: 未选择厂商类型");

                listener.failed();
                break;
        }
    }

    /**
     * getCertBase64 also calls this method, so changes to its dispatch or failure handling change
     * that method too.
     */
    public static void getCACertificateBySerialNumber(int FirmType, String serialNumber, RequestCACertificateBySerialNumberListener listener) {
        switch (FirmType) {
            case CACertFirmType.CA_CERT_SKYFAITH:
                TianweiUtils.getInstance().getCACertificateBySerialNumberTianWei(FirmType, serialNumber, listener);
                break;
            case CACertFirmType.CA_CERT_HUACE:
                Log.e("ZlCASDK", "暂不支持此厂商类型");

                listener.failed();
                break;
            default:
                Log.e("ZlCASDK", "未选择厂商类型");

                listener.failed();
                break;
        }
    }


    public static void downloadCert(int FirmType, String digest, String downloadCertPin, String phone, RequestCertificateModelListener listener) {
        switch (FirmType) {
            case CACertFirmType.CA_CERT_SKYFAITH:
                // The FirmType and all three strings go to TianweiUtils unchanged. Nothing is
                // checked here, so empty or null values reach the vendor code as given.
                TianweiUtils.getInstance().downloadCertTianWei(FirmType, digest, downloadCertPin, phone, listener);
                break;
            case CACertFirmType.CA_CERT_HUACE:
                Log.e("ZlCASDK", "暂不支持此厂商类型");

                listener.failed();
                break;
            default:
                Log.e("ZlCASDK", "未选择厂商类型");

                listener.failed();
                break;
        }
    }

    public static void installCert(int FirmType, String certBase64, RequestCertificateModelListener listener) {
        switch (FirmType) {
            case CACertFirmType.CA_CERT_SKYFAITH:

                // Uses the same dispatch as downloadCert, and both report a result through
                // RequestCertificateModelListener.
                TianweiUtils.getInstance().installCertTianWei(FirmType, certBase64, listener);
                break;
            case CACertFirmType.CA_CERT_HUACE:
                Log.e("ZlCASDK", "暂不支持此厂商类型");

                listener.failed();
                break;
            default:
                Log.e("ZlCASDK", "未选择厂商类型");
                listener.failed();
                break;
        }
    }


}
