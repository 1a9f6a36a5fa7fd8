/*
 * Reuses the GET builder's url, tag, params, headers and id, but builds an OtherRequest with
 * method "HEAD" and null for its first two arguments.
 */
package com.zensatra.base.library.okhttp.builder;

import com.zensatra.base.library.okhttp.request.OtherRequest;
import com.zensatra.base.library.okhttp.request.RequestCall;

public class HeadBuilder extends GetBuilder
{
    @Override
    public RequestCall build()
    {
        return new OtherRequest(null, null, "HEAD", url, tag, params, headers, id).build();
    }
}
