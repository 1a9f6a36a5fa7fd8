/*
 * Checks a seal licence. The licence string and the "code_password" value from the "AppRegister"
 * preferences go through h.b, and the result is read as XML by SAXXMLParser to get the company
 * serial and an extension string. The extension string sets the authorisation type. Only type 1
 * leads to an online check, where buildRequest sends a JSON request to the register URL and
 * handleResponse turns the reply into the result and errorCode. Fields set by one auth call stay
 * set for the next call on the same instance.
 */
package com.almetix.commonrequestauthority;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.dranemex.SZCalibrate.application.ComParamContact;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class KGSealAuth implements k {
    public static final String TAG = "KGSealAuth";
    private String companySn;
    private String extContent;
    // 需要在线校验盖章次数的授权类型
    private static final int KG_SEAL_AUTH_TYPE_QYB = 1;
    private int sealAuthType;

    private String registerUrl = ComParamContact.getRegisterUrl();

    /**
     * Stays -1 until a server reply is handled. It then holds 401, 402 or 403 for errcode "01",
     * "02" or "03", and -1 for any other code or none.
     */
    private int errorCode = -1;
    public int getErrorCode() {
        return errorCode;
    }

    public KGSealAuth() {
        sealAuthType = -1;
    }

    public boolean auth(Context context, String licenceString, String sealSn, long nowTime, String devNo, int num) {
        try {

            SharedPreferences preferences = context.getSharedPreferences("AppRegister", Context.MODE_PRIVATE);
            String decodePassword = preferences.getString("code_password", "");
            String licDecrypt = h.b(licenceString, decodePassword, 0);

            // When the h.b result is empty nothing is parsed, so companySn, extContent and
            // sealAuthType keep their earlier values.
            if (!TextUtils.isEmpty(licDecrypt)) {
                InputSource is = new InputSource(new StringReader(licDecrypt));
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                XMLReader reader = parser.getXMLReader();
                SAXXMLParser saxxmlParser = new SAXXMLParser("1");
                reader.setContentHandler(saxxmlParser);
                reader.parse(is);
                companySn = saxxmlParser.getCompanySn();
                extContent = saxxmlParser.getExtContent();
                applyExtContent(extContent);
            }


            // Any type other than 1, including the initial -1, passes without a server call. A
            // type-1 licence also needs a non-empty seal serial.
            if (sealAuthType == KG_SEAL_AUTH_TYPE_QYB) {
                if (TextUtils.isEmpty(sealSn)) {
                    return false;
                }
                String nowDate = DateFormat.format("yyyy-MM-dd HH:mm:ss", nowTime).toString();
                // buildRequest maps these arguments in order to csn, keysn, signdate, signname and
                // logip, so devNo is sent as signname and logip is empty.
                String requestStr = buildRequest(num, companySn, sealSn, nowDate, devNo, "");
                return handleResponse(requestStr);
            } else {
                return true;
            }


        } catch (Exception e) {
            // Any parse, network or JSON failure ends here, including a non-numeric sealAuthType
            // value, and the method returns false.
            Log.e(TAG, "auth(...) error:" + e.toString());
        }

        return false;
    }

    private void applyExtContent(String extContent) {
        if (!TextUtils.isEmpty(extContent)) {
            // Entries are separated by ';' and each one is key=value. For example,
            // "a=5;sealAuthType=1" sets the type to 1, and a later matching entry overwrites an
            // earlier one.
            String[] splitArr = extContent.split(";");
            for (int i = 0; i < splitArr.length; i++) {
                String each = splitArr[i];
                String[] temp = each.split("=");
                if (!TextUtils.isEmpty(temp[0])) {
                    if (temp[0].equals("sealAuthType")) {
                        sealAuthType = Integer.parseInt(temp[1]);
                    }
                }
            }
        }
    }

    private String buildRequest(int num, String... params) {
        c zJCryptUtil = new c();
        zJCryptUtil.a("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789@*-");

        try {
            JSONObject json = new JSONObject();
            json.put("csn", params[0]);
            json.put("keysn", params[1]);
            json.put("signdate", params[2]);
            json.put("signname", params[3]);
            json.put("times", num);
            json.put("logip", params[4]);
            Log.d(TAG, "json = " + json.toString());

            // The UTF-8 bytes of the JSON text go through c.a, and f.b sends that result to the
            // register URL with the prefix "requestStr=". The returned string is the server reply,
            // or null if anything throws.
            String jsonEncode = c.a(json.toString().getBytes("UTF-8"));


            String responseStr = f.b(jsonEncode, this.registerUrl, "requestStr=");
            return responseStr;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private boolean handleResponse(String responseStr) {
        try {
            // The reply must be a JSON object with a boolean "result". errcode is read only on
            // failure, so a successful reply resets errorCode to -1.
            JSONObject responseObj = new JSONObject(responseStr);
            boolean success = responseObj.getBoolean("result");
            String error = null;
            if (!success) {
                error = responseObj.getString("errcode");
            }

            Log.d(TAG, "success = " + success + ", error = " + error);
            errorCode = toErrorCode(error);
            return success;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A malformed or missing reply leaves errorCode unchanged and counts as a failed check.
        return false;
    }

    private int toErrorCode(String error) {
        if (!TextUtils.isEmpty(error)) {
            if (error.equals("01")) {
                return 401;
            } else if (error.equals("02")) {
                return 402;
            } else if (error.equals("03")) {
                return 403;
            }
        }
        return -1;
    }
}
