// Stand-in for the obfuscated OkGo library: CacheMode (com.lzy.okgo.cache.CacheMode).
package com.c.a.b;

public enum b {
    DEFAULT, NO_CACHE, REQUEST_FAILED_READ_CACHE, IF_NONE_CACHE_REQUEST, FIRST_CACHE_THEN_REQUEST
}
