// Stand-in for the webank SDK's WeHttp logging levels.
package com.webank.mbank.wehttp;

public class WeLog {
    public enum Level {
        NONE, BASIC
    }
}
