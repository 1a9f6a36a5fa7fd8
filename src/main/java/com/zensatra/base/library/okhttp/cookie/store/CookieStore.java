/*
 * Defines URL-keyed cookie storage: add cookies for a URL, look them up, remove one cookie or all
 * of them, and list everything stored.
 */
package com.zensatra.base.library.okhttp.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {
    void add(HttpUrl uri, List<Cookie> cookie);     //保存cookie

    List<Cookie> get(HttpUrl uri);                  //获得某一路径下的cookie

    boolean removeAll();                            //移除所有的cookie

    boolean remove(HttpUrl uri, Cookie cookie);     //移除指定的cookie

    List<Cookie> getCookies();                      //获得存储的所有cookie
}
