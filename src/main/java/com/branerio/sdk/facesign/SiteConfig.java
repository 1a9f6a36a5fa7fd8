package com.branerio.sdk.facesign;

import com.dranemex.SZCalibrate.application.ComParamContact;

/**
 * The SDK vendor's sites. Both point at the one address the app's settings give for the SDK server.
 */
public class SiteConfig {
    /**
     * Read once when the class loads. A later change to the setting is not seen until the process
     * restarts.
     */
    public static final String DEBUG_BASE_URL = ComParamContact.getSdkUrl();
    public static final String RELEASE_BASE_URL = ComParamContact.getSdkUrl();
    public static final String DEBUG_EXTRA_URL = ComParamContact.getSdkUrl();
    public static final String RELEASE_EXTRA_URL = ComParamContact.getSdkUrl();
}
