/*
 * Wraps a lazily created, shared SCAP instance for certificate work. It signs data with SM3
 * hashing in PKCS7 attached format, finds an unexpired certificate whose subject DN contains an id
 * number, imports a certificate and generates a P10 request. getInstance must run first because it
 * creates the static mSCAP that every other method uses. Each CodeException is logged with its
 * code and turns into a null or false result.
 */
package com.dranemex.SZCalibrate.utils;

import android.util.Log;

import cfca.mobile.constant.CFCAPublicConstant;
import cfca.mobile.exception.CodeException;
import cfca.mobile.scap.CFCACertificate;
import cfca.mobile.scap.SCAP;

import com.dranemex.SZCalibrate.application.MyApplication;

import java.util.Date;
import java.util.List;

public class CFCAUtil {
    private String TAG = "CFCAUtil";
    public static SCAP mSCAP;

    public static CFCAUtil instance;

    public static CFCAUtil getInstance() {
        // mSCAP is static and built from the application context, so every caller shares one SCAP.
        if (mSCAP == null) {
            mSCAP = SCAP.getInstance(MyApplication.getAppContext());
        }
        if (instance == null) {
            instance = new CFCAUtil();
        }
        return instance;
    }

    public String signMessage(String str, byte[] data, CFCACertificate cert) {
        String signData =null;
        try {
            // Returns the signature string, or null if SCAP throws a CodeException.
            signData = mSCAP.signMessage(str, data, CFCAPublicConstant.HASH_TYPE.HASH_SM3, CFCAPublicConstant.SIGN_FORMAT.SIGN_PKCS7_A, cert);

        } catch (CodeException e) {
            e.printStackTrace();
            Log.e(TAG, "signMessage: " + e.getCode());
        }
        return signData;
    }


    public CFCACertificate getCertByIdNo(String idNo) {
        List<CFCACertificate> certs = mSCAP.getCertificates();
        // An empty store returns null before the loop runs.
        if(certs.isEmpty()){
            return null;
        }
        for (CFCACertificate cfcaCertificate : certs) {
            // The first certificate whose subject DN contains idNo as a substring and whose
            // NotAfter is later than now is returned. Matching certificates that have expired are
            // skipped, and the search continues.
            if (cfcaCertificate.getSubjectDN().contains(idNo)) {
                //判断证书有效期
                if (cfcaCertificate.getNotAfter().after(new Date()) ) {
                    return cfcaCertificate;
                }
            }
        }
     return null;

    }


    public boolean importSingleCertificate(String serviceSignCert) {
        try {
            mSCAP.importCertificate(serviceSignCert);
            return true;
        } catch (CodeException e) {
            Log.e(TAG, "importSingleCertificate: " + e.getCode());
            e.printStackTrace();
        }
        return false;
    }

    public String createP10(String name, CFCAPublicConstant.CERT_TYPE signCert, CFCAPublicConstant.CERT_SYS sCA) {
        try {
            // Returns the request text produced by SCAP, or null on a CodeException.
            return  mSCAP.generateCertReq(signCert, name, sCA);

        } catch (CodeException e) {
            e.printStackTrace();
            Log.e(TAG, "createP10: 创建P10:" + e.getCode() );
        }
        return null;
    }
}
