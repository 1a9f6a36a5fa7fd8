// Stand-in for the liveness SDK's FaceConfig: the session settings.
package cn.valnetia.liveness;

public class FaceConfig {
    /** How long a session looks for a live face before it times out, in ms. */
    long timeLivenessMs = 15000;
}
