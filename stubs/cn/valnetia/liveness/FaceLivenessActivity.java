// Stand-in for the liveness SDK's FaceLivenessActivity on a plain camera: no camera or face engine here, so a
// session "captures" one solid-colour placeholder frame made in code and completes with it.
package cn.valnetia.liveness;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * Shows R.layout.activity_face_liveness; the close button (liveness_close) ends the screen. After
 * FaceConfig's capture time the session ends with onLivenessCompletion(OK, ..., map) whose
 * "bestImage0" is the base64 JPEG of a solid grey 480x640 frame (the plain camera's picture).
 */
public class FaceLivenessActivity extends Activity {
    protected boolean mIsCompletion;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mCapture = () -> {
        HashMap<String, String> images = new HashMap<>();
        images.put("bestImage0", placeholderImage());
        onLivenessCompletion(FaceStatusEnum.OK, "", images);
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_liveness);
        findViewById(R.id.liveness_close).setOnClickListener(v -> finish());
        mHandler.postDelayed(mCapture, FaceSDKManager.getInstance().getFaceConfig().timeCaptureMs);
    }

    /** base64 (no line breaks) of a JPEG in one solid colour */
    private static String placeholderImage() {
        Bitmap frame = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
        frame.recycle();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The session has ended with status; base64ImageMap holds the best frames ("bestImage0"...) on OK. */
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        mIsCompletion = true;
        mHandler.removeCallbacks(mCapture);
    }

    /** Stops the capture. */
    public void stopPreview() {
        mHandler.removeCallbacks(mCapture);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mCapture);
    }
}
