// Stand-in for the liveness SDK's FaceConfig: the session settings.
package cn.valnetia.liveness;

public class FaceConfig {
    /** How long a session takes to capture its frame from the plain camera, in ms. */
    long timeCaptureMs = 1000;
}
