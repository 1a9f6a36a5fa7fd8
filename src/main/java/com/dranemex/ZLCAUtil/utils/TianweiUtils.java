/*
 * Wraps a certificate SDK (TCA, CertStore, Certificate, Pkcs7) behind a singleton that turns each
 * operation into a listener callback or a boolean. Enrollment runs in a chain: getTianWeiCsr makes
 * an SM2 certificate request, downloadNet sends it with the user's details to the backend on a
 * background thread, and installCertTianWei stores the returned certificate and converts it into a
 * CACertificate model. The listing and lookup methods read all certificates from the local store
 * and convert each one through CACertificateModelUtils. Signing and decryption first check the PIN
 * with verifyPINTianWei and only then use the private key, while encryption and verification use
 * the certificate alone. SDK exceptions are caught in each method and reported as failed() or
 * false instead of being thrown.
 */
package com.dranemex.ZLCAUtil.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import cn.esa.topesa.CertApiException;
import cn.esa.topesa.CertSet;
import cn.esa.topesa.CertStore;
import cn.esa.topesa.Certificate;
import cn.esa.topesa.Csr;
import cn.esa.topesa.Pkcs7;
import cn.esa.topesa.TCA;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dranemex.ZLCAUtil.constant.Constant;
import com.dranemex.ZLCAUtil.downloadCert.DownLoadBeans;
import com.dranemex.ZLCAUtil.interfaces.RequestCACertificateBySerialNumberListener;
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
import com.dranemex.ZLCAUtil.models.CsrBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

/**
 * Holds no per-instance state; every method works either on the SDK's static CertStore or on the
 * objects passed in.
 */
public class TianweiUtils {

    /**
     * Created eagerly when the class loads, and the private constructor keeps this the only
     * instance.
     */
    private static TianweiUtils tianweiUtils = new TianweiUtils();

    private TianweiUtils() {
    }

    public static TianweiUtils getInstance() {
        return tianweiUtils;
    }

    /**
     * Configures the SDK with the given config string and Android context; a failure is only
     * logged, so the caller is not told whether configuration succeeded.
     */
    public void initTianWei(Context context, String config) {
        try {
            TCA.config(config, context);
            Log.e("ZlCASDK", "天威证书SDK初始化成功");
        } catch (CertApiException e) {
            Log.e("ZlCASDK", "天威证书SDK初始化失败");
            e.printStackTrace();
        }
    }


    /**
     * Parses the certificate text, installs it in the local store and then hands the same listener
     * to the model conversion, so the caller's success or failure comes from that conversion once
     * installation has worked.
     */
    public void installCertTianWei(int firmType, String certBuf, RequestCertificateModelListener l) {

        Certificate signCert;
        try {
            Log.e("ZlCASDK", certBuf);
            // A CertApiException from parsing or installing skips the model step and goes straight
            // to l.failed().
            signCert = new Certificate(certBuf);
            CertStore.installCert(signCert);
            Log.e("ZlCASDK", "安装证书成功");
            CACertificateModelUtils.getInstance().certificateModel(firmType, signCert, l);
        } catch (CertApiException e) {
            Log.e("ZlCASDK", "安装证书失败");
            e.printStackTrace();
            l.failed();
        }
    }

    /**
     * Generates a new SM2 key request in the "default" store and reports it as JSON, in which
     * firmType becomes the bean's ca_type and the Base64 CSR sits inside the data bean.
     */
    public void getTianWeiCsr(int firmType, String userCode, String pin, RequestCsrListener requestCsrListener) {
        try {
            Csr csr = CertStore.byName("default").genCsr("SM2", pin);
            String b64Csr = csr.toBase64();
            Log.e("ZlCASDK", "生成的CSR: " + b64Csr);

            CsrBean csrBean = new CsrBean();
            csrBean.setCa_type(firmType);
            CsrBean.DataBean dataBean = csrBean.new DataBean();
            dataBean.setTianwei_csr(b64Csr);
            csrBean.setData(dataBean);
            // HTML escaping is turned off so characters that Base64 uses, such as the padding '=',
            // stay literal instead of being written as unicode escapes in the JSON.
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            Log.e("ZlCASDK", "生成CSR成功" + gson.toJson(csrBean));
            // The JSON is parsed back by downloadCertTianWei, which extracts the CSR from the data
            // bean.
            requestCsrListener.success(gson.toJson(csrBean));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            Log.e("ZlCASDK", "json转换异常");
            requestCsrListener.failed();
        } catch (CertApiException e) {
            e.printStackTrace();
            Log.e("=====", "生成CSR错误: " + e.getMessage());
            requestCsrListener.failed();
        }
    }

    public void getCertBase64() {
    }


    /**
     * 证书列表
     */
    public void certListTianWei(final List<CACertificate> list, int firmType, RequestCertListListener listener) {
        // Entries are appended to the caller's list and the list is not cleared first, so it
        // should arrive empty if it is meant to hold only this call's results.
        try {
            CertSet certSet = CertStore.listAllCerts();
            // An empty store is reported through listNull(), which is separate from failed(), so
            // callers can tell "no certificates" apart from an SDK error.
            if (certSet.size() == 0) {
                Log.e("ZlCASDK", "本地没有证书");
                listener.listNull();
            } else {
                for (int i = 0; i < certSet.size(); i++) {
                    // A certificate whose model conversion fails is left out of the list, and the
                    // overall result is still reported as success.
                    CACertificateModelUtils.getInstance().certificateModel(firmType, certSet.get(i), new RequestCertificateModelListener() {
                        @Override
                        public void success(CACertificate certificate) {
                            list.add(certificate);
                        }

                        @Override
                        public void failed() {

                        }
                    });
                }
                Log.e("ZlCASDK", "获取证书列表成功---" + list.size());
                // Reported right after the loop returns, so the list holds whatever entries the
                // conversion callbacks had added by then.
                listener.success(list);
            }
        } catch (CertApiException e) {
            Log.e("ZlCASDK", "获取证书列表失败");
            e.printStackTrace();
            listener.failed();
        }
    }


    /**
     * 获取指定有效期内证书列表
     */
    public void certListValidityTianWei(final List<CACertificate> list, int firmType, Date validity, RequestCertListValidityListener listener) {
        // Works like certListTianWei but keeps only certificates that are valid at the given date,
        // and it reports an empty store through failed() instead of listNull().
        try {
            CertSet certSet = CertStore.listAllCerts();
            if (certSet.size() == 0) {
                Log.e("ZlCASDK", "本地没有证书");
                listener.failed();
            } else {
                for (int i = 0; i < certSet.size(); i++) {
                    final Certificate certificate = certSet.get(i);
                    // Both bounds are strict: a certificate valid from 1 Jan to 31 Dec is kept for
                    // a date of 15 Jun but dropped when the date equals either 1 Jan or 31 Dec to
                    // the millisecond.
                    if (validity.after(certificate.notBefore()) && validity.before(certificate.notAfter())) {
                        CACertificateModelUtils.getInstance().certificateModel(firmType, certificate, new RequestCertificateModelListener() {
                            @Override
                            public void success(CACertificate certificate) {
                                list.add(certificate);
                            }

                            @Override
                            public void failed() {

                            }
                        });
                    }
                }

                Log.e("ZlCASDK", "获取证书列表成功---" + list.size());
                // Called even when no certificate passed the date filter, in which case the list
                // comes back with no new entries.
                listener.success(list);
            }
        } catch (CertApiException e) {
            Log.e("ZlCASDK", "获取证书列表失败");
            e.printStackTrace();
            listener.failed();
        }
    }

    /**
     * 通过编号，获取证书
     */
    public void getCACertificateBySerialNumberTianWei(int firmType, String serialNumber, RequestCACertificateBySerialNumberListener listener) {
        // Looks up one installed certificate by serial number and reports it as a model through
        // the listener.
        try {
            CertSet certSet = CertStore.listAllCerts();
            if (certSet.size() == 0) {
                Log.e("ZlCASDK", "本地没有证书");
                listener.failed();
            } else {
                for (int i = 0; i < certSet.size(); i++) {
                    // The comparison is case-sensitive string equality, unlike the
                    // case-insensitive check in P7DecTianWei, and the first matching certificate
                    // wins.
                    if (certSet.get(i).serialNumber().equals(serialNumber)) {
                        Log.e("ZlCASDK", "获取证书成功");
                        CACertificateModelUtils.getInstance().certificateModel(firmType, certSet.get(i), new RequestCertificateModelListener() {
                            @Override
                            public void success(CACertificate certificate) {
                                listener.success(certificate);
                            }

                            @Override
                            public void failed() {
                                listener.failed();
                            }
                        });
                        // Returning here stops the fall-through to the failed() call below, so the
                        // listener hears only the result of the model conversion.
                        return;
                    }
                }
                // Reached only when the store has certificates but none has the requested serial
                // number.
                listener.failed();
            }
        } catch (CertApiException e) {
            Log.e("ZlCASDK", "获取证书失败");
            e.printStackTrace();
            listener.failed();
        }
    }

    /**
     * 单包签名
     */
    public void singP7TianWei(CACertificate caCertificate, String plain, String pin, RequestSingP7Listener listener) {
        // The PIN is checked before any data is converted, so a wrong PIN fails without touching
        // the private key.
        try {
            Certificate certificate = caCertificate.getCert();
            //1、验证PIN码
            if (!verifyPINTianWei(caCertificate, pin)) {
                Log.e("ZlCASDK", "签名失败, 证书PIN码验证失败");
                listener.failed();
                return;
            }
            //2、转换
            byte[] binPlain = plain.getBytes("UTF-8");
            byte[] binSignature = certificate.signP7(binPlain, true);
            // NO_WRAP yields a single-line Base64 string with no line breaks, which is the form
            // the verify methods decode.
            String b64Sign = Base64.encodeToString(binSignature, Base64.NO_WRAP);
            Log.e("ZlCASDK", "原文: " + plain);
            Log.e("ZlCASDK", "签名值: " + b64Sign);
            listener.success(b64Sign);
        } catch (CertApiException e) {
            Log.e("ZlCASDK", "证书PIN码验证失败");
            Log.e("ZlCASDK", "签名失败, 错误码: " + e.getMessage());
            e.printStackTrace();
            listener.failed();
        } catch (UnsupportedEncodingException e) {
            Log.e("ZlCASDK", "签名--编码异常");
            e.printStackTrace();
            listener.failed();
        }
    }


    /**
     * P1原文签名
     */
    public void signRawTianWei(CACertificate caCertificate, String plain, String pin, RequestSignRawListener listener) {
        // Produces a bare signature over the UTF-8 bytes of the text, only after the PIN has been
        // verified.
        try {
            Certificate certificate = caCertificate.getCert();
            byte[] binPlain = plain.getBytes("UTF-8");
            if (verifyPINTianWei(caCertificate, pin)) {
                byte[] signature = certificate.signRaw(binPlain);
                String b64Signature = Base64.encodeToString(signature, Base64.NO_WRAP);
                Log.e("ZlCASDK", "签名成功" + b64Signature);
                listener.success(b64Signature);
            } else {
                Log.e("ZlCASDK", "PIN码验证失败");
                listener.failed();
            }
        } catch (CertApiException e) {
            Log.e("ZlCASDK", "签名失败，错误码 ：" + e.getMessage());
            e.printStackTrace();
            listener.failed();
        } catch (UnsupportedEncodingException e) {
            Log.e("ZlCASDK", "签名失败，编解码异常" + e.getMessage());
            e.printStackTrace();
            listener.failed();
        }
    }

    /**
     * P7验签
     */
    public boolean verifyP7SignTianWei(CACertificate caCertificate, String sign) {
        // Takes no plaintext: the result depends only on pkcs7.verify succeeding and on the
        // signer's serial number matching the selected certificate.
        try {
            byte[] binSign = Base64.decode(sign, Base64.NO_WRAP);
            Pkcs7 pkcs7 = new Pkcs7(binSign);
            Certificate cert = pkcs7.verify();
            if (cert != null) {
                // A signature that is valid but made by a different certificate still returns
                // false because of this serial comparison.
                if (caCertificate.getSerialNumber().equals(cert.serialNumber())) {
                    Log.e("ZlCASDK", "签名验证成功，原文未被篡改");
                    return true;
                } else {
                    Log.e("ZlCASDK", "签名验证失败，原文可能已被篡改");
                    return false;
                }
            } else {
                Log.e("ZlCASDK", "签名验证失败，原文可能已被篡改");
                return false;
            }
        } catch (CertApiException e) {
            Log.e("ZlCASDK", "签名验证失败，错误码 ：" + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 原文验签
     */
    public boolean verifyRawSignTianWei(CACertificate caCertificate, String plain, String sign) {
        // Checks a bare signature against the UTF-8 bytes of the plaintext; verifyRaw takes the
        // signature first and the data second.
        try {
            Certificate certificate = caCertificate.getCert();
            byte[] binPlain = plain.getBytes("UTF-8");
            byte[] binSignature = Base64.decode(sign, Base64.NO_WRAP);
            boolean verifyResult = certificate.verifyRaw(binSignature, binPlain);
            if (verifyResult) {
                Log.e("ZlCASDK", "签名验证成功，原文未被篡改");
                return true;
            } else {
                Log.e("ZlCASDK", "签名验证失败，原文可能已被篡改");
                return false;
            }
        } catch (CertApiException e) {
            Log.e("ZlCASDK", "签名验证失败，错误码 ：" + e.getMessage());
            e.printStackTrace();
            return false;
        } catch (UnsupportedEncodingException e) {
            Log.e("ZlCASDK", "签名验证失败，编解码异常 ");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * P7加密
     */
    public void P7EncTianWei(CACertificate caCertificate, String plain, RequestEncryptP7Listener requestEncryptP7Listener) {
        // No PIN is needed because encryption uses only the certificate's public key; the envelope
        // is returned as single-line Base64.
        try {
            Certificate certificate = caCertificate.getCert();
            byte[] binPlain = plain.getBytes("UTF-8");
            byte[] Enc = certificate.encryptP7(binPlain);
            String b64Enc = Base64.encodeToString(Enc, Base64.NO_WRAP);
            Log.e("ZlCASDK", "加密成功" + b64Enc);
            requestEncryptP7Listener.success(b64Enc);
        } catch (CertApiException e) {
            Log.e("ZlCASDK", "加密失败，错误码 ：" + e.getMessage());
            e.printStackTrace();
            requestEncryptP7Listener.failed();
        } catch (UnsupportedEncodingException e) {
            Log.e("ZlCASDK", "加密失败，编解码异常");
            e.printStackTrace();
            requestEncryptP7Listener.failed();
        }
    }

    /**
     * P7解密
     */
    public void P7DecTianWei(CACertificate caCertificate, String des, String pin, RequestP7DecListener requestP7DecListener) {
        // Decryption runs in a fixed order: decode and parse the envelope, confirm it was made for
        // the selected certificate, verify the PIN, then decrypt.
        try {
            Certificate certificate = caCertificate.getCert();
            byte[] binEncData = Base64.decode(des, Base64.NO_WRAP);
            Pkcs7 p7 = new Pkcs7(binEncData);
            Certificate decCert = p7.getEncCert();
            // Serial numbers are compared case-insensitively here, so the envelope's recipient
            // certificate matches even when its hex case differs from the selected certificate's.
            if (decCert.serialNumber().equalsIgnoreCase(certificate.serialNumber())) {
                //Continue
            } else {
                Log.e("ZlCASDK", "解密失败，当前选择证书与加密所用证书不一致");
                requestP7DecListener.failed();
                return;
            }
            //1、验证PIN码
            if (verifyPINTianWei(caCertificate, pin)) {
                //Continue
            } else {
                Log.e("ZlCASDK", "证书PIN码验证失败");
                requestP7DecListener.failed();
                return;
            }
            //解密
            byte[] binPlain = p7.decryptMessage(certificate);
            // A null result from the SDK is treated as failure, the same as an exception.
            if (binPlain != null) {
                Log.e("ZlCASDK", "解密成功");
                // The bytes are turned into text with the platform default charset, which on
                // Android is UTF-8 and so matches the encoding used by the encrypt methods.
                requestP7DecListener.success(new String(binPlain));
            } else {
                Log.e("ZlCASDK", "解密失败");
                requestP7DecListener.failed();
            }
        } catch (CertApiException e) {
            Log.e("ZlCASDK", "解密失败，错误码 ：" + e.getMessage());
            e.printStackTrace();
            requestP7DecListener.failed();
        }
    }

    /**
     * P1加密
     */
    public void RawEncTianWei(CACertificate caCertificate, String plain, RequestRawEncListener requestRawEncListener) {
        // Like P7EncTianWei but produces bare ciphertext with no envelope, so the output carries
        // no recipient information for rawDecTianWei to check.
        try {
            Certificate certificate = caCertificate.getCert();
            byte[] binPlain = plain.getBytes("UTF-8");
            byte[] enc = certificate.encryptRaw(binPlain);
            String b64Enc = Base64.encodeToString(enc, Base64.NO_WRAP);
            Log.e("ZlCASDK", "加密成功" + b64Enc);
            requestRawEncListener.success(b64Enc);
        } catch (CertApiException e) {
            Log.e("ZlCASDK", "加密失败，错误码 ：" + e.getMessage());
            e.printStackTrace();
            requestRawEncListener.failed();
        } catch (UnsupportedEncodingException e) {
            Log.e("ZlCASDK", "加密失败，编解码异常");
            e.printStackTrace();
            requestRawEncListener.failed();
        }
    }

    /**
     * P1解密
     */
    public void rawDecTianWei(CACertificate caCertificate, String des, String pin, RequestRawDecListener listener) {
        try {
            Certificate cert = caCertificate.getCert();
            // The Base64 input is decoded before the PIN is checked, and there is no check that
            // the data was encrypted for this certificate.
            byte[] binEncData = Base64.decode(des, Base64.NO_WRAP);
            if (verifyPINTianWei(caCertificate, pin)) {
                //验证PIN码
            } else {
                Log.e("ZlCASDK", "证书PIN码验证失败");
                listener.failed();
                return;
            }
            // Decryption with the private key runs only after the PIN check has passed.
            byte[] binPlain = cert.decryptRaw(binEncData);
            if (binPlain != null) {
                Log.e("ZlCASDK", "解密成功");
                listener.success(new String(binPlain));
            } else {
                Log.e("ZlCASDK", "解密失败");
                listener.failed();
            }
        } catch (CertApiException e) {
            Log.e("ZlCASDK", "解密失败，错误码 ：" + e.getMessage());
            e.printStackTrace();
            listener.failed();
        }
    }


    /**
     * PIN码校验
     */
    public boolean verifyPINTianWei(CACertificate caCertificate, String pin) {
        // Returns false both for a wrong PIN and for an SDK exception, so callers cannot tell the
        // two apart.
        try {
            Certificate certificate = caCertificate.getCert();
            boolean verifyPinResult = certificate.verifyPin(pin);
            if (verifyPinResult) {
                Log.e("=====", "验证PIN码成功");
                return true;
            } else {
                Log.e("ZlCASDK", "证书PIN码验证失败");
                return false;
            }
        } catch (CertApiException e) {
            Log.e("ZlCASDK", "证书PIN码验证失败: " + e.getMessage());
            Log.e("ZlCASDK", "签名失败, 错误码: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Generates a CSR with the given PIN, then downloads and installs the issued certificate; the
     * listener receives the final model or a single failure from any step.
     */
    public void downloadCertTianWei(int firmType, String userCode, String pin, String phoneNumber, RequestCertificateModelListener listener) {
        getTianWeiCsr(firmType, userCode, pin, new RequestCsrListener() {
            @Override
            public void success(String csrJson) {
                Gson gson = new Gson();
                CsrBean csrBean = gson.fromJson(csrJson, CsrBean.class);
                // The CSR is recovered from the JSON produced by getTianWeiCsr, and a missing
                // value stops the chain before any network request is made.
                if (csrBean.getData().getTianwei_csr() == null) {
                    Log.e("ZlCASDK", "生成csr失败");
                    listener.failed();
                    return;
                } else {
                    // downloadNet takes phoneNumber before userCode, which is a different order
                    // from this method's parameters.
                    downloadNet(firmType, phoneNumber, userCode, pin, csrBean.getData().getTianwei_csr(), listener);
                }
            }

            @Override
            public void failed() {
                listener.failed();
            }
        });
    }

    /**
     * 请求接口下载证书
     */
    private void downloadNet(int firmType, String phoneNumber, String userCode, String pin, String tianwei_csr, RequestCertificateModelListener listener) {

        // The request runs on a new thread, so the listener callbacks, including the install and
        // model conversion, are invoked off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Each query value is URL-encoded; this is needed for the CSR because Base64
                    // uses '+', '/' and '=', which would otherwise change meaning in a query
                    // string.
                    String encodedCsr = URLEncoder.encode(tianwei_csr, "utf-8");
                    String url = Constant.BASE_URL + "api/cert/new/download?changShang_Type_Id=" + firmType + "&phone_num=" + URLEncoder.encode(phoneNumber, "utf-8") +
                            "&userCode=" + URLEncoder.encode(userCode, "utf-8") + "&pin=" + URLEncoder.encode(pin, "utf-8") + "&certReqBuf=" + encodedCsr;

                    String response = HttpUtils.doGet(url);
                    Log.e("ceshi", response);
                    Gson gson = new Gson();
                    // Gson returns null for an empty response body, and that case is handled by
                    // the null branch below.
                    DownLoadBeans downLoadBeans = gson.fromJson(response, DownLoadBeans.class);

                    if (downLoadBeans == null) {
                        listener.failed();
                        Log.e("ZlCASDK", "证书下载失败" + response);
                    } else if (downLoadBeans.getCode() == 1000) {
                        // A response code of 1000 is the only one treated as success, and the
                        // certificate is installed with the firm type from the response rather
                        // than the one that was requested.
                        installCertTianWei(downLoadBeans.getData().getChangShangType(), downLoadBeans.getData().getCert(), listener);
                    } else {
                        Log.e("ZlCASDK", "下载失败" + downLoadBeans.getMsg());
                        listener.failed();
                    }
                } catch (Exception e) {
                    // Catches any exception, including network errors, encoding errors and
                    // malformed JSON, and reports it as a single failure.
                    e.printStackTrace();
                    listener.failed();
                }
            }
        }).start();
    }
}
