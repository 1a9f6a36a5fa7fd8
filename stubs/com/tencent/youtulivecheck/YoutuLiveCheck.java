// Stand-in for Tencent Youtu's YoutuLiveCheck, the liveness engine's licence check of the webank face SDK.
// The app holds no licence and none is made here: the stand-in refuses every licence string.
package com.tencent.youtulivecheck;

import android.content.Context;

public class YoutuLiveCheck {
    /** the error code of a refused licence */
    public static final int LICENCE_REFUSED = -1;

    /** Checks and loads the licence; 0 when it may be used, an error code otherwise (here: always refused). */
    public static int initLicenceStr(Context context, String licence) {
        return LICENCE_REFUSED;
    }
}
