/*
 * Adds a timestamp and an access token to each request's parameter map when those options are on,
 * then signs the map with an MD5 of its values plus a shared secret and returns the same map with
 * the signature under "Sign".
 */
package com.dranemex.SZCalibrate.net.interceptor;

import android.util.Log;

import com.zhouyou.http.interceptor.BaseDynamicInterceptor;
import com.zhouyou.http.utils.HttpUtil;
import com.dranemex.SZCalibrate.application.ComParamContact;
import com.dranemex.SZCalibrate.net.token.TokenManager;
import com.dranemex.SZCalibrate.utils.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.TreeMap;

public class CustomSignInterceptor extends BaseDynamicInterceptor<CustomSignInterceptor> {
    @Override
    public TreeMap<String, String> dynamic(TreeMap<String, String> dynamicMap) {
        if (this.isTimeStamp()) {
            dynamicMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
        }
        if (this.isAccessToken()) {
            dynamicMap.put("accessToken", TokenManager.getInstance().getAuthModel().getAccessToken());
        }

        Log.e("=====================", "dynamic: "+ isSign());
        //签名总是加入参数
        dynamicMap.put("Sign", sign(dynamicMap));


        return dynamicMap;
    }

    /**
     * 按键顺序拼接参数值并追加密钥,URL解码后取MD5作为签名
     */
    private String sign(TreeMap<String, String> dynamicMap) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : dynamicMap.entrySet()) {
            sb.append(entry.getValue());
        }
        sb.append(ComParamContact.MD5_SECRET);
        String str = sb.toString();
        String decoded = str;
        try {
            // If UTF-8 decoding fails, the undecoded string is hashed instead.
            decoded = URLDecoder.decode(str, HttpUtil.UTF8.name());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return MD5.encode(decoded);
    }
}
