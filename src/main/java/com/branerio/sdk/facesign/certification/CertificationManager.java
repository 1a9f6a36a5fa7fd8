package com.branerio.sdk.facesign.certification;

import android.content.Context;

import com.branerio.sdk.facesign.GdcaResultListener;
import com.branerio.sdk.facesign.model.PersonAuthInfo;

/**
 * Real-name certification: ID card photos (PictureUploadActivity), confirmation of name and ID
 * number (InputConfirmActivity), then the face check. The end comes back through ResultNotifier.
 */
public class CertificationManager {
    private static final CertificationManager INSTANCE = new CertificationManager();

    public static CertificationManager getInstance() {
        return INSTANCE;
    }

    /** Basic level (authLevel 0 or 1). */
    public void authenticate(Context context, PersonAuthInfo info, GdcaResultListener listener) {
        start(context, info, listener);
    }

    /** Advanced level (authLevel 2); the face check then runs in advanced mode as well. */
    public void authenticateAdvanced(Context context, PersonAuthInfo info, GdcaResultListener listener) {
        start(context, info, listener);
    }

    private void start(Context context, PersonAuthInfo info, GdcaResultListener listener) {
        // This is set before the screen starts so that ResultNotifier can reach this caller. A
        // second start replaces a listener that is still waiting.
        ResultNotifier.getInstance().setListener(listener);
        // info goes to the screen as given, and null is not checked here.
        PictureUploadActivity.start(context, info);
    }
}
