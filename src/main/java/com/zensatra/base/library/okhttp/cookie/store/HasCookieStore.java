/*
 * Gives access to the CookieStore held by an implementing object.
 */
package com.zensatra.base.library.okhttp.cookie.store;

/**
 * 为cookie请求添加cookieStore
 */
public interface HasCookieStore {
    CookieStore getCookieStore();
}
