package com.almetix.iapppdf.ui.viewer;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.ViewGroup;
import android.widget.Toast;
import com.almetix.commonrequestauthority.KGSealAuth;
import com.almetix.iapppdf.common.settings.types.PageAlign;
import com.almetix.iapppdf.company.common.AlmetixConstant;
import com.almetix.iapppdf.company.imagecontrol.PDFEditManager;
import com.almetix.iapppdf.emdev.ui.AbstractActionActivity;
import com.almetix.iapppdf.ui.viewer.views.MyRectView;
import com.almetix.pdfservice.KGSignature;
import com.almetix.signatureserver.SignatureInfo;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Viewer activity that exposes the signing, verification and signature-field display operations.
 * Every signing entry point builds the same property map, passes the seal authorization check,
 * then hands off to PDFEditManager while the screen is locked.
 */
public class IAppPDFActivity extends AbstractActionActivity<IAppPDFActivity, ViewerActivityController> implements AlmetixConstant {
    static UiHandler uiHandler;
    public static String userName = "admin";
    private Context context;
    public String copyRight = "";
    public IView view;

    private Toast toast;

    public MyRectView rectView;
    MyRectView myRectView = null;
    private ViewGroup container;

    public PDFEditManager pdfEditManager;

    /**
     * 删除QMG签章
     */
    public boolean deleteKGSignature(long sigHandle, String fieldName) {
        // PDFEditManager is created lazily on first use. Every public entry point repeats this
        // check, so any of them can be called first.
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this, getController());
        }
        return pdfEditManager.deleteKGSignature(sigHandle, fieldName);
    }

    /**
     * 签章 验签
     */
    public void verifyKGSignature(int pageIndex, long sigHandle) {
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this, getController());
        }
        pdfEditManager.verifyKGSignature(pageIndex, sigHandle);
    }


    /**
     * 获取Hash
     */
    public String getDocumentHash() {
        // Same lazy creation as the other entry points, because the hash may be requested before
        // any signing call.
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this, getController());
        }
        String md5 = null;
        try {
            md5 = pdfEditManager.getHash();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return md5;
    }

    /**
     * 文字签名
     *
     * @return 3001 页码范围无效，3005 文字为空，-1 异常，否则为签名或认证的结果
     */
    public int doSaveKGSignatureByTextInDocument(String certID, String certBase64Value, String strMd5, String fileId, String text, float fontSize, float rotate, int pageNoStart, int pageNoEnd, SignatureInfo signatureInfo) {
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this, getController());
        }
        // Page numbers are 1-based and the range is inclusive. A start below 1, an end past the
        // last page, or a reversed range returns 3001 before anything is locked.
        if (pageNoStart < 1 || pageNoEnd > getPageCount() || pageNoStart > pageNoEnd) {
            return 3001;
        }
        // An empty or null text returns 3005, also before the screen is locked.
        if (TextUtils.isEmpty(text)) {
            return 3005;
        }
        // The lock is taken only after the cheap argument checks, so those early returns never
        // leave the screen locked. The finally block releases it on every later path, including
        // the auth-failure return and exceptions.
        lockScreen();
        try {
            Map<String, String> properties = new HashMap<>();
            if (signatureInfo != null) {
                properties.put("actWidth", String.valueOf(signatureInfo.getWidth()));
                properties.put("actHeight", String.valueOf(signatureInfo.getHeight()));
                properties.put("CompName", signatureInfo.getCompName());
                properties.put("KeySerial", signatureInfo.getKeySN());
                properties.put("SealSerial", signatureInfo.getSignSN());
                properties.put("KeyName", signatureInfo.getFileName());// 印章号
            } else {
                // With no SignatureInfo the same keys are still put, with null values. HashMap
                // accepts null values, so the key set stays identical in both branches.
                properties.put("actWidth", null);
                properties.put("actHeight", null);
                properties.put("CompName", null);
                properties.put("KeySerial", null);
                properties.put("SealSerial", null);
                properties.put("KeyName", null);// 印章号
            }
            properties.put("bProtectDoc", "1"); // 保护签名域
            properties.put("bEffect", "1"); // 有效签名
            properties.put("bCertSign", "0"); // 清晰签名参数

            properties.put("AppName", "iAppPDF(V3.2)");// app版本号
            properties.put("UserName", userName);// 用户名
            // This single timestamp feeds CreateTime, the field name and the auth call. All three
            // therefore describe the same moment.
            long time = System.currentTimeMillis();
            properties.put("CreateTime", DateFormat.format("yyyy-MM-dd HH:mm:ss", time).toString());// 签名时间
            properties.put("strMd5", strMd5);

            properties.put("doffSign", "0");// 离线签名标识
            properties.put("DateCheck", "0");// 验证证书
            properties.put("noConnection", "0");// 签章存在连接问题
            properties.put("sealIndex", "0");

            // The field name is 14 timestamp digits, then six appended numbers, then "D".
            // nextInt(36) + 48 is an int from 48 to 83, appended as two decimal digits. For
            // example, draws of 0 and 35 append "48" and "83". The name is always 14 + 12 + 1 = 27
            // characters.
            String fieldName = DateFormat.format("yyyyMMddHHmmss", time).toString();
            for (int i = 0; i < 6; i++) {
                fieldName = fieldName + (new Random().nextInt(36) + 48);
            }
            fieldName = fieldName + "D";

            /*******认证********/
            KGSealAuth auth = new KGSealAuth();
            // Authorization must succeed before anything is written to the document. On failure,
            // its own error code is returned in place of a signing result.
            if (auth.auth(context, copyRight, null != signatureInfo ? signatureInfo.getKeySN() : null,
                    time, null != signatureInfo ? signatureInfo.getFileName() : null,
                    1)) {
                byte[] byCertID = null;
                byte[] byCertBase64Value = null;
                if (certID != null) {
                    // The certificate body is wrapped in PEM BEGIN/END lines. The whole string,
                    // headers included, is encoded as UTF-16LE, like the base64 value below.
                    byCertID = ("-----BEGIN CERTIFICATE-----\n" + certID + "\n" + "-----END CERTIFICATE-----\n")
                            .getBytes("UTF-16LE");
                }
                if (certBase64Value != null) {
                    byCertBase64Value = certBase64Value.getBytes("UTF-16LE");
                }
                // Returning from inside the try still runs the finally block, so the screen is
                // unlocked after the insert completes.
                return pdfEditManager.insertKGSignatureByTextBat(fileId, text, pageNoStart, pageNoEnd, fontSize, rotate, userName, properties, byCertID, byCertBase64Value, fieldName);
            } else {
                return auth.getErrorCode();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception, including an unsupported encoding, is reported as -1.
            return -1;
        } finally {
            unLockScreen();
        }
    }

    /**
     * 签名和签章
     *
     * @return -1 异常，否则为签名或认证的结果
     */
    public int doSaveKGSignatureByPosInDocumentForIndirect(String certID, String certBase64Value, String strMd5, String fileId, RectF rectF, int pageNoStart, int pageNoEnd, SignatureInfo signatureInfo) {
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this, getController());
        }
        // result stays -1 if an exception is thrown before or during the insert. The catch block
        // does not change it.
        int result = -1;
        lockScreen();
        try {
            Map<String, String> properties = new HashMap<>();
            if (signatureInfo != null) {
                properties.put("actWidth", String.valueOf(signatureInfo.getWidth()));
                properties.put("actHeight", String.valueOf(signatureInfo.getHeight()));
                properties.put("CompName", signatureInfo.getCompName());
                properties.put("KeySerial", signatureInfo.getKeySN());
                properties.put("SealSerial", signatureInfo.getSignSN());
                properties.put("KeyName", signatureInfo.getFileName());// 印章号
            } else {
                properties.put("actWidth", null);
                properties.put("actHeight", null);
                properties.put("CompName", null);
                properties.put("KeySerial", null);
                properties.put("SealSerial", null);
                properties.put("KeyName", null);// 印章号
            }
            properties.put("bProtectDoc", "1"); // 保护签名域
            properties.put("bEffect", "1"); // 有效签名
            properties.put("bCertSign", "0"); // 清晰签名参数

            properties.put("AppName", "iAppPDF(V3.2)");// app版本号
            properties.put("UserName", userName);// 用户名
            long time = System.currentTimeMillis();
            properties.put("CreateTime", DateFormat.format("yyyy-MM-dd HH:mm:ss", time).toString());// 签名时间
            properties.put("strMd5", strMd5);

            properties.put("doffSign", "0");// 离线签名标识
            properties.put("DateCheck", "0");// 验证证书
            properties.put("noConnection", "0");// 签章存在连接问题

            // Same 27-character field name scheme as the text signature: timestamp, six two-digit
            // numbers, then "D".
            String fieldName = DateFormat.format("yyyyMMddHHmmss", time).toString();
            for (int i = 0; i < 6; i++) {
                fieldName = fieldName + (new Random().nextInt(36) + 48);
            }
            fieldName = fieldName + "D";

            /*******认证********/
            KGSealAuth auth = new KGSealAuth();
            if (auth.auth(context, copyRight, null != signatureInfo ? signatureInfo.getKeySN() : null,
                    time, null != signatureInfo ? signatureInfo.getFileName() : null,
                    1)) {
                byte[] byCertID = null;
                byte[] byCertBase64Value = null;
                if (certID != null) {
                    byCertID = ("-----BEGIN CERTIFICATE-----\n" + certID + "\n" + "-----END CERTIFICATE-----\n")
                            .getBytes("UTF-16LE");
                }
                if (certBase64Value != null) {
                    byCertBase64Value = certBase64Value.getBytes("UTF-16LE");
                }
                // This variant does not check the page range. The whole range and a single RectF
                // go to the manager in one call.
                result = pdfEditManager.insertKGSignatureByPosBatNew(fileId, pageNoStart, pageNoEnd, rectF, userName, properties, byCertID, byCertBase64Value, fieldName);
            } else {
                // An auth failure returns its code directly. The finally block still unlocks the
                // screen.
                return auth.getErrorCode();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            unLockScreen();
        }
        return result;

    }

    /**
     * 签名和签章
     *
     * @return 3001 页码范围无效，3002 位置为空，3003 位置个数与页数不符，-1 异常，否则为签名或认证的结果
     */
    public int doSaveKGSignatureByPosInDocumentForNew(String certID, String certBase64Value, String strMd5, String fileId, RectF[] rectFS, int pageNoStart, int pageNoEnd, SignatureInfo signatureInfo) {
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this, getController());
        }
        if (pageNoStart < 1 || pageNoEnd > getPageCount() || pageNoStart > pageNoEnd) {
            return 3001;
        }
        // A null position array returns 3002 before the lock is taken.
        if (rectFS == null) {
            return 3002;
        } else {
            // One RectF is required per page in the inclusive range. For example, pages 3 to 5
            // need exactly 3 rects. This check also keeps the indexing in the per-page loop of the
            // sibling method in bounds.
            if (rectFS.length != pageNoEnd - pageNoStart + 1) {
                return 3003;
            }
        }
        lockScreen();
        // res remains -1 when an exception interrupts the work.
        int res = -1;
        try {
            Map<String, String> properties = new HashMap<>();
            if (signatureInfo != null) {
                properties.put("actWidth", String.valueOf(signatureInfo.getWidth()));
                properties.put("actHeight", String.valueOf(signatureInfo.getHeight()));
                properties.put("CompName", signatureInfo.getCompName());
                properties.put("KeySerial", signatureInfo.getKeySN());
                properties.put("SealSerial", signatureInfo.getSignSN());
                properties.put("KeyName", signatureInfo.getFileName());// 印章号
            } else {
                properties.put("actWidth", null);
                properties.put("actHeight", null);
                properties.put("CompName", null);
                properties.put("KeySerial", null);
                properties.put("SealSerial", null);
                properties.put("KeyName", null);// 印章号
            }
            properties.put("bProtectDoc", "1"); // 保护签名域
            properties.put("bEffect", "1"); // 有效签名
            properties.put("bCertSign", "0"); // 清晰签名参数

            properties.put("AppName", "iAppPDF(V3.2)");// app版本号
            properties.put("UserName", userName);// 用户名
            long time = System.currentTimeMillis();
            properties.put("CreateTime", DateFormat.format("yyyy-MM-dd HH:mm:ss", time).toString());// 签名时间
            properties.put("strMd5", strMd5);

            properties.put("doffSign", "0");// 离线签名标识
            properties.put("DateCheck", "0");// 验证证书
            properties.put("noConnection", "0");// 签章存在连接问题
            properties.put("sealIndex", "0");

            String fieldName = DateFormat.format("yyyyMMddHHmmss", time).toString();
            for (int i = 0; i < 6; i++) {
                fieldName = fieldName + (new Random().nextInt(36) + 48);
            }
            fieldName = fieldName + "D";

            /*******认证********/
            KGSealAuth auth = new KGSealAuth();
            if (auth.auth(context, copyRight, null != signatureInfo ? signatureInfo.getKeySN() : null,
                    time, null != signatureInfo ? signatureInfo.getFileName() : null,
                    1)) {
                byte[] byCertID = null;
                byte[] byCertBase64Value = null;
                if (certID != null) {
                    byCertID = ("-----BEGIN CERTIFICATE-----\n" + certID + "\n" + "-----END CERTIFICATE-----\n")
                            .getBytes("UTF-16LE");
                }
                if (certBase64Value != null) {
                    byCertBase64Value = certBase64Value.getBytes("UTF-16LE");
                }
                // The whole array is passed in one call. The check above has already matched its
                // length to the page count.
                res = (pdfEditManager.insertKGSignatureByPosBat(fileId, pageNoStart, pageNoEnd, rectFS, userName, properties, byCertID, byCertBase64Value, fieldName));
            } else {
                return auth.getErrorCode();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            unLockScreen();
        }
        return res;

    }


    /**
     * 签名和签章，逐页插入
     *
     * @return 3001 页码范围无效，3002 位置为空，3003 位置个数与页数不符，-1 异常，否则为最后一页签名或认证的结果
     */
    public int doSaveKGSignatureByPosInDocument(String certID, String certBase64Value, String strMd5, String fileId, RectF[] rectFS, int pageNoStart, int pageNoEnd, SignatureInfo signatureInfo) {
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this, getController());
        }
        if (pageNoStart < 1 || pageNoEnd > getPageCount() || pageNoStart > pageNoEnd) {
            return 3001;
        }
        if (rectFS == null) {
            return 3002;
        } else {
            if (rectFS.length != pageNoEnd - pageNoStart + 1) {
                return 3003;
            }
        }
        // Locked only after the range and array checks, so their early returns leave the screen
        // unlocked.
        lockScreen();
        int res = -1;
        try {
            Map<String, String> properties = new HashMap<>();
            if (signatureInfo != null) {
                properties.put("actWidth", String.valueOf(signatureInfo.getWidth()));
                properties.put("actHeight", String.valueOf(signatureInfo.getHeight()));
                properties.put("CompName", signatureInfo.getCompName());
                properties.put("KeySerial", signatureInfo.getKeySN());
                properties.put("SealSerial", signatureInfo.getSignSN());
                properties.put("KeyName", signatureInfo.getFileName());// 印章号
            } else {
                properties.put("actWidth", null);
                properties.put("actHeight", null);
                properties.put("CompName", null);
                properties.put("KeySerial", null);
                properties.put("SealSerial", null);
                properties.put("KeyName", null);// 印章号
            }
            properties.put("bProtectDoc", "1"); // 保护签名域
            properties.put("bEffect", "1"); // 有效签名
            properties.put("bCertSign", "0"); // 清晰签名参数

            properties.put("AppName", "iAppPDF(V3.2)");// app版本号
            properties.put("UserName", userName);// 用户名
            long time = System.currentTimeMillis();
            properties.put("CreateTime", DateFormat.format("yyyy-MM-dd HH:mm:ss", time).toString());// 签名时间
            properties.put("strMd5", strMd5);

            properties.put("doffSign", "0");// 离线签名标识
            properties.put("DateCheck", "0");// 验证证书
            properties.put("noConnection", "0");// 签章存在连接问题
            properties.put("sealIndex", "0");

            String fieldName = DateFormat.format("yyyyMMddHHmmss", time).toString();
            for (int i = 0; i < 6; i++) {
                fieldName = fieldName + (new Random().nextInt(36) + 48);
            }
            fieldName = fieldName + "D";

            /*******认证********/
            KGSealAuth auth = new KGSealAuth();
            if (auth.auth(context, copyRight, null != signatureInfo ? signatureInfo.getKeySN() : null,
                    time, null != signatureInfo ? signatureInfo.getFileName() : null,
                    1)) {
                byte[] byCertID = null;
                byte[] byCertBase64Value = null;
                if (certID != null) {
                    byCertID = ("-----BEGIN CERTIFICATE-----\n" + certID + "\n" + "-----END CERTIFICATE-----\n")
                            .getBytes("UTF-16LE");
                }
                if (certBase64Value != null) {
                    byCertBase64Value = certBase64Value.getBytes("UTF-16LE");
                }
                // i is a 0-based page index running from pageNoStart - 1 to pageNoEnd - 1. The
                // rect index i + 1 - pageNoStart starts at 0. For pages 3 to 5, i runs 2, 3, 4 and
                // the rect index runs 0, 1, 2.
                for (int i = pageNoStart - 1; i < pageNoEnd; i++) {
                    RectF rectF = rectFS[i + 1 - pageNoStart];
                    // Every page receives the same field name and properties. res is overwritten
                    // on each pass, so only the last page's result is returned.
                    res = pdfEditManager.insertKGSignatureByPos(fileId, i, rectF.left, rectF.top, rectF.width(), rectF.height(), userName, properties, byCertID, byCertBase64Value, fieldName);
                }
            } else {
                return auth.getErrorCode();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            unLockScreen();
        }
        return res;

    }

    /**
     * 签名和签章
     * pageIndex：设置的页号
     *
     * @return -1 异常，否则为签名或认证的结果
     */
    public int doSaveKGSignatureByPos(String certID, String certBase64Value, String strMd5, String fileId, float width, float height, float left, float top, int pageIndex, SignatureInfo signatureInfo) {
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this, getController());
        }
        // Stays -1 if an exception escapes before the insert returns.
        int result = -1;
        lockScreen();
        try {
            Map<String, String> properties = new HashMap<>();
            if (signatureInfo != null) {
                properties.put("actWidth", String.valueOf(signatureInfo.getWidth()));
                properties.put("actHeight", String.valueOf(signatureInfo.getHeight()));
                properties.put("CompName", signatureInfo.getCompName());
                properties.put("KeySerial", signatureInfo.getKeySN());
                properties.put("SealSerial", signatureInfo.getSignSN());
                properties.put("KeyName", signatureInfo.getFileName());// 印章号
            } else {
                properties.put("actWidth", null);
                properties.put("actHeight", null);
                properties.put("CompName", null);
                properties.put("KeySerial", null);
                properties.put("SealSerial", null);
                properties.put("KeyName", null);// 印章号
            }
            properties.put("bProtectDoc", "1"); // 保护签名域
            properties.put("bEffect", "1"); // 有效签名
            properties.put("bCertSign", "0"); // 清晰签名参数

            properties.put("AppName", "iAppPDF(V3.2)");// app版本号
            properties.put("UserName", userName);// 用户名
            long time = System.currentTimeMillis();
            properties.put("CreateTime", DateFormat.format("yyyy-MM-dd HH:mm:ss", time).toString());// 签名时间
            properties.put("strMd5", strMd5);

            properties.put("doffSign", "0");// 离线签名标识
            properties.put("DateCheck", "0");// 验证证书
            // Unlike the batch variants, no sealIndex is put here.
            properties.put("noConnection", "0");// 签章存在连接问题

            /*******认证********/
            KGSealAuth auth = new KGSealAuth();
            if (auth.auth(context, copyRight, null != signatureInfo ? signatureInfo.getKeySN() : null,
                    time, null != signatureInfo ? signatureInfo.getFileName() : null,
                    1)) {
                byte[] byCertID = null;
                byte[] byCertBase64Value = null;
                if (certID != null) {
                    byCertID = ("-----BEGIN CERTIFICATE-----\n" + certID + "\n" + "-----END CERTIFICATE-----\n")
                            .getBytes("UTF-16LE");
                }
                if (certBase64Value != null) {
                    byCertBase64Value = certBase64Value.getBytes("UTF-16LE");
                }
                // pageIndex is passed through unchanged. An empty string is given as the field
                // name, unlike the generated names used elsewhere.
                result = pdfEditManager.insertKGSignatureByPos(fileId, pageIndex, left, top, width, height, userName, properties, byCertID, byCertBase64Value, "");
            } else {
                return auth.getErrorCode();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            unLockScreen();
        }
        return result;
    }

    /**
     * 呈现指定签章对象的关联域红色虚框
     */
    public void showSignatureRect(KGSignature kgSignature) {
        // Any rectangle already shown is removed first, so only one highlight is on screen at a
        // time.
        removeAnnotRect();
        if (pdfEditManager == null) {
            pdfEditManager = new PDFEditManager(getIntent(), IAppPDFActivity.this, getController());
        }
        // The field rectangle is in document coordinates and is converted below.
        float[] rect = pdfEditManager.getFieldRect(kgSignature.getFieldHandle());//文档坐标
        // getPageNo is 1-based, while the conversion takes a 0-based page index. The result is
        // relative to the document view.
        float[] rect_screen = getScreenRectByDocumentRect(kgSignature.getPageNo() - 1, rect);//屏幕坐标(相对于document view)
        float left, top, right, bottom;
        left = rect_screen[0];
        top = rect_screen[1];
        right = rect_screen[2];
        bottom = rect_screen[3];

        float l, tt, r, t;
        if (getController().getBookSettings().pageAlign.equals(PageAlign.HEIGHT)) {
            // The box is padded 5 px outward and clamped at 0 on the left and top. With HEIGHT
            // alignment, the side margin is also subtracted. For example, left 20 with margin 10
            // gives 5, and left 3 gives 0.
            l = rect_screen[0] - 5 - getSideMargin() >= 0 ? rect_screen[0] - 5 - getSideMargin() : 0;
        } else {
            l = rect_screen[0] - 5 >= 0 ? rect_screen[0] - 5 : 0;
        }
        tt = rect_screen[1] - 5 >= 0 ? rect_screen[1] - 5 : 0;
        // Right and bottom get the same 5 px padding but are not clamped to the view size.
        r = rect_screen[2] + 5;
        t = rect_screen[3] + 5;
        // The view's width and height are passed along with the padded box when the rectangle view
        // is built.
        rectView = new MyRectView(IAppPDFActivity.this, l, tt, r, t, false, view.getWidth(), view.getHeight());
        // The new rectangle view is added to the container and kept in rectView.
        container.addView(rectView);
    }
}
