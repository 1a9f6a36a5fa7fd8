/*
 * Request holder for a voucher-ID call: toMapJson gives the unsigned parameter string, and
 * toString gives the JSON body including signInfo, which setSignInfo supplies afterwards.
 */
package com.dranemex.SZCalibrate.net.requestbean;

import java.util.Random;

public class GetVoucherIdRequest {

    private String bussNo;
    private String app_id;
    private String data;

    private String signInfo;
    private long timestamp;

    public GetVoucherIdRequest(String app_id, String data, long timestamp) {
        // nextInt(10000) yields 0 to 9999, so bussNo falls between 10000 and 19999; for example,
        // 4321 becomes 14321.
        this.bussNo = String.valueOf(new Random().nextInt(10000)+10000);
        this.app_id = app_id;
        this.data = data;
        this.timestamp = timestamp;
    }

    public void setSignInfo(String signInfo) {
        this.signInfo = signInfo;
    }

    @Override
    public String toString() {
        // If setSignInfo was never called, signInfo appears as the text null; timestamp is written
        // as a quoted string.
        return "{\"timestamp\":\""+timestamp+"\"," +
                "\"bussNo\":\""+bussNo+"\"," +
                "\"data\":\""+data+"\"," +
                "\"signInfo\":\""+signInfo+"\",\"app_id\":\""+app_id+"\"}";
    }

    /**
     * Same fields in alphabetical order, without signInfo, e.g.
     * app_id=a&bussNo=12345&data=d&timestamp=1.
     */
    public String toMapJson() {
        return "app_id="+app_id+"&bussNo="+bussNo+"&data="+data+"&timestamp="+timestamp;
    }
}
