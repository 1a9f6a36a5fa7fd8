/*
 * Lets a request builder take parameters as a whole map or one key-value pair at a time.
 */
package com.zensatra.base.library.okhttp.builder;

import java.util.Map;

public interface HasParamsable
{
    OkHttpRequestBuilder params(Map<String, String> params);

    OkHttpRequestBuilder addParams(String key, String val);

}
