// Stand-in for the liveness SDK's FaceLivenessActivity: no camera or face engine here, so a session can only time out.
package cn.valnetia.liveness;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Shows R.layout.activity_face_liveness; the close button (liveness_close) ends the screen. With
 * no camera frames no face is ever found, so after FaceConfig's liveness time the session ends
 * with onLivenessCompletion(Error_LivenessTimeout, ..., empty map).
 */
public class FaceLivenessActivity extends Activity {
    protected boolean mIsCompletion;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeout = () -> onLivenessCompletion(FaceStatusEnum.Error_LivenessTimeout,
            "no face detected", new HashMap<>());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_liveness);
        findViewById(R.id.liveness_close).setOnClickListener(v -> finish());
        mHandler.postDelayed(mTimeout, FaceSDKManager.getInstance().getFaceConfig().timeLivenessMs);
    }

    /** The session has ended with status; base64ImageMap holds the best frames ("bestImage0"...) on OK. */
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        mIsCompletion = true;
        mHandler.removeCallbacks(mTimeout);
    }

    /** Stops looking for a face. */
    public void stopPreview() {
        mHandler.removeCallbacks(mTimeout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mTimeout);
    }
}
