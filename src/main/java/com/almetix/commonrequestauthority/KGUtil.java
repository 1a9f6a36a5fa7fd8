/*
 * Reads the expiry value from a licence. The licence and the stored "code_password" value go
 * through h.b, and the result is parsed as XML by a SAXXMLParser built from defFile. The licence
 * type then picks between a marker string and the parsed expiry date.
 */
package com.almetix.commonrequestauthority;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class KGUtil implements k {
    private static final String TAG = KGUtil.class.getName();

    /**
     * 根据证书得到过期时间（licType为0返回"-1"，为2返回"-2"）
     */
    public static String getExpireDate(Context context, String licence, String defFile) {
        try {
            SharedPreferences preferences = context.getSharedPreferences("AppRegister", Context.MODE_PRIVATE);
            String decodePassword = preferences.getString("code_password", "");
            String licenseDelete = h.b(licence, decodePassword, 0);
            Log.d(TAG, "getExpireDate decrypt success!");
            if (!TextUtils.isEmpty(licenseDelete)) {
                InputSource inputSource = new InputSource(new StringReader(licenseDelete));
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                XMLReader reader = parser.getXMLReader();
                SAXXMLParser saxxmlParser = new SAXXMLParser(defFile);
                reader.setContentHandler(saxxmlParser);
                reader.parse(inputSource);

                String licType = saxxmlParser.getLicType();
                // Licence type "0" gives "-1" and type "2" gives "-2" instead of a date. Any other
                // non-empty type, for example "1", returns the expiry date the parser read from
                // the XML.
                if (!TextUtils.isEmpty(licType)) {
                    if ("0".equals(licType)) {
                        return "-1";
                    } else if ("2".equals(licType)) {
                        return "-2";
                    } else {
                        return saxxmlParser.getExpireDate();
                    }


                } else {
                    // A licence without a type, an empty h.b result or any exception all give
                    // null, so callers must check for null as well as the "-1" and "-2" markers.
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "getExpireDate fail, occur exception!");
        }
        return null;
    }
}
