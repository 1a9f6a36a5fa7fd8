/*
 * Runs a camera screen for photographing an ID card and returns the saved image path to the
 * calling activity with setResult. Type 0 hides the shutter and builds an OcrFaceDetector with
 * this activity and the CameraController. Other types start a plain preview and capture when the
 * take button is pressed, delivering bytes to pictureCallback. processFrame accepts a raw frame
 * with its width and height. Both capture paths write files under ResourceLoader's "ocr" directory
 * on a worker thread and post to mainHandler, which sets RESULT_OK and finishes. onResume builds a
 * new controller and opens the camera once the surface exists, tracked by previewReady; onPause
 * tears it all down.
 */
package com.branerio.sdk.facesign.certification;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dl.sdk.zcamera.camera.CameraBinder;
import com.dl.sdk.zcamera.camera.CameraController;
import com.dl.sdk.zcamera.camera.OrientationSensor;
import com.branerio.sdk.facesign.R;
import com.branerio.sdk.facesign.base.BaseActivity;
import com.branerio.sdk.facesign.utils.BitmapUtils;
import com.branerio.sdk.facesign.utils.FileEncoder;
import com.branerio.sdk.facesign.utils.ResourceLoader;
import com.branerio.sdk.facesign.utils.StringUtils;
import com.branerio.sdk.facesign.view.CameraMaskView;
import com.branerio.sdk.facesign.view.OcrCameraFaceView;
import com.branerio.sdk.gdca_ocr_face.image.FrameConverter;
import com.branerio.sdk.luban.Luban;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class OcrCameraActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    private OrientationSensor orientationSensor;
    private CameraBinder cameraBinder;
    private CameraController cameraController;
    private ImageView backButton;
    /**
     * True while the preview surface exists. It decides whether onResume opens the camera at once
     * or waits for surfaceCreated, and whether onPause removes the surface callback.
     */
    private boolean previewReady;
    private CameraMaskView maskView;
    private OcrCameraFaceView faceView;
    /**
     * 0 selects the detector-driven mode with the front-side tip; any other value selects manual
     * capture with the back-side tip.
     */
    private int photoType;
    /**
     * Created only for type 0 and cleared in onPause, so openCamera builds a new one against the
     * next controller.
     */
    private OcrFaceDetector faceDetector;

    public OcrFaceDetector getFaceDetector() {
        return faceDetector;
    }

    CameraController getCameraController() {
        return cameraController;
    }

    /**
     * The caller receives the result in onActivityResult with request code 10003 and the extras
     * photo, check and type.
     */
    public static void start(Activity activity, int photoType) {
        Intent intent = new Intent(activity, OcrCameraActivity.class);
        intent.putExtra("type", photoType);
        activity.startActivityForResult(intent, 10003);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.gdca_certification_activity_camera);
        photoType = getIntent().getIntExtra("type", 0);
        previewReady = false;
        orientationSensor = new OrientationSensor(this);
        cameraBinder = new CameraBinder(this);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        findViewById(R.id.iv_take).setOnClickListener(this);
        maskView = findViewById(R.id.mask_view);
        faceView = findViewById(R.id.mask_face_view);
        if (photoType == 0) {
            maskView.setTipText(getString(R.string.gdca_tack_picture_tip_front));
            findViewById(R.id.iv_take).setVisibility(View.GONE);
        } else {
            faceView.setVisibility(View.GONE);
            maskView.setTipText(getString(R.string.gdca_tack_picture_tip_back));
            findViewById(R.id.iv_take).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh controller is created on every resume because onPause closes the previous one's
        // driver.
        cameraController = new CameraController(getApplication());
        cameraBinder.start(cameraController);
        orientationSensor.start();
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        // On the first resume the surface does not exist yet, so opening waits for surfaceCreated.
        // After a pause in which the surface survived, the camera opens immediately.
        if (previewReady) {
            openCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }

    }

    /**
     * Combines display rotation with the current orientation into an ActivityInfo constant. For
     * example, landscape with ROTATION_270 gives REVERSE_LANDSCAPE, and portrait with ROTATION_90
     * gives REVERSE_PORTRAIT.
     */
    private int getDisplayRotation() {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switch (rotation) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_90:
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                default:
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
        } else {
            switch (rotation) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_270:
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                default:
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            }
        }
    }

    @Override
    protected void onPause() {
        // Teardown stops the detector first, then the preview, sensor and binder, and closes the
        // driver last.
        if (faceDetector != null) {
            faceDetector.stop();
            faceDetector = null;
        }
        cameraController.stopPreview();
        orientationSensor.stop();
        cameraBinder.stop();
        cameraController.closeDriver();
        // While the surface exists the callback stays attached so surfaceDestroyed can still reset
        // previewReady; otherwise it is removed, and onResume adds it again.
        if (!previewReady) {
            SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        orientationSensor.shutdown();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys switch the torch, and returning true consumes them, so the volume is not
        // changed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                cameraController.setTorch(true);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                cameraController.setTorch(false);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The guard opens the camera at most once per surface lifetime.
        if (!previewReady) {
            previewReady = true;
            openCamera(surfaceHolder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing the flag makes the next onResume wait for a new surface.
        previewReady = false;
    }

    /**
     * Returns early if the controller already reports open. Type 0 builds the detector here
     * instead of calling startPreview, and other types start the preview directly. IO and runtime
     * failures both end in showErrorDialog.
     */
    private void openCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraController.isOpen()) {
            return;
        }
        try {
            cameraController.openDriver(surfaceHolder);
            if (photoType == 0) {
                if (faceDetector == null) {
                    faceDetector = new OcrFaceDetector(this, cameraController, photoType);
                }
            } else cameraController.startPreview();
            cameraController.setPictureCallback(pictureCallback);
        } catch (IOException e) {
            showErrorDialog();
        } catch (RuntimeException e) {
            showErrorDialog();
        }
    }

    public void takePicture() {
        this.cameraController.takePicture();
    }

    /**
     * The base name is the ocr directory plus the current milliseconds; saving runs on a new
     * thread so the callback returns at once.
     */
    private final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] bytes, Camera camera) {
            String fileName = ResourceLoader.getInstance().getDir(OcrCameraActivity.this, "ocr") + File.separator + System.currentTimeMillis();
            new PhotoSaveThread(bytes, fileName).start();
        }
    };

    private class PhotoSaveThread extends Thread {
        private String filePath; //文件路径
        private byte[] imageData;

        PhotoSaveThread(byte[] imageData, String filePath) {
            this.imageData = imageData;
            this.filePath = filePath;
        }

        /**
         * Posts what=1 with the path in obj when saving succeeds and what=0 otherwise; mainHandler
         * handles both cases.
         */
        @Override
        public void run() {
            super.run();
            Message message = mainHandler.obtainMessage();
            String savedPath = saveAndCompress(imageData, filePath);
            if (savedPath != null) {
                message.obj = savedPath;
                message.what = 1;
            } else {
                message.what = 0;
            }
            mainHandler.sendMessage(message);
        }

        /**
         * Returns the _clip path, or null when writing or compressing failed.
         */
        private String saveAndCompress(byte[] data, String path) {
            // Raw bytes go to <path>_original.png, and BitmapUtils.compressImage then writes
            // <path>_clip.png from that file with the argument 600. The _clip path is returned
            // only when compressImage reports success.
            writeFile(data, path + "_original.png");
            boolean saved = BitmapUtils.compressImage(OcrCameraActivity.this, path + "_original.png",
                    path + "_clip.png", 600);
            return saved ? path + "_clip.png" : null;
        }

        /**
         * IOExceptions are printed, not rethrown, so the outcome of saveAndCompress rests on
         * compressImage's result alone.
         */
        private void writeFile(byte[] data, String name) {
            File file = new File(name);
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(data);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity, so
     * handleMessage runs on the main thread where finish and setResult are called.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Loading is dismissed for both outcomes. Only what=1 finishes, and the result is set
            // only for a non-empty path, so what=0 leaves the camera screen open.
            dismissLoading();
            if (msg.what == 1) {
                String filePath = (String) msg.obj;
                if (!StringUtils.isEmpty(filePath)) {
                    Intent intent = new Intent();
                    intent.putExtra("photo", filePath);
                    intent.putExtra("check", true);
                    intent.putExtra("type", photoType);
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
            }
        }
    };

    private void showErrorDialog() {
        showDialog(activity, "", "");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_take) {
            takePicture();
        }
    }

    /**
     * Makes the shutter visible, which matters in type 0 mode, where initViews hides it.
     */
    public void showTakeButton() {
        findViewById(R.id.iv_take).setVisibility(View.VISIBLE);
    }

    /**
     * Restores the tip text initViews chose for this photoType, along with the default text
     * background and border colors.
     */
    public void resetMaskStyle() {
        //修改提示信息
        if (photoType == 0) maskView.setTipText(getString(R.string.gdca_tack_picture_tip_front));
        else maskView.setTipText(getString(R.string.gdca_tack_picture_tip_back));
        //修改文字颜色
        maskView.setTextBackColor(getResources().getColor(R.color.gdca_toolbar_default_color));
        //修改框框的颜色
        maskView.setBorderColor(getResources().getColor(R.color.gdca_idcard_normal_color));
    }

    /**
     * Switches the tip, text background and border to the success color and text.
     */
    public void showSuccessStyle() {
        //修改文字颜色
        maskView.setTextBackColor(getResources().getColor(R.color.gdca_idcard_vertify_success));
        //修改提示信息
        maskView.setTipText(getString(R.string.gdca_tip_place_idcard));
        //修改框框的颜色
        maskView.setBorderColor(getResources().getColor(R.color.gdca_idcard_vertify_success));
    }

    /**
     * 处理图片数据
     */
    public void processFrame(byte[] data, int width, int height) {
        // Uses the same naming scheme as pictureCallback; cropping runs on OcrCropThread and
        // reports to mainHandler the same way.
        String fileName = ResourceLoader.getInstance().getDir(this, "ocr") + File.separator + System.currentTimeMillis();
        new OcrCropThread(data, width, height, fileName).start();
    }

    private class OcrCropThread extends Thread {
        private String filePath; //文件路径
        private byte[] imageData;
        private int width, height;

        OcrCropThread(byte[] imageData, int width, int height, String filePath) {
            this.imageData = imageData;
            this.filePath = filePath;
            this.width = width;
            this.height = height;
        }

        @Override
        public void run() {
            super.run();
            Message message = mainHandler.obtainMessage();
            String savedPath = cropAndCompress(imageData, filePath);
            if (savedPath != null) {
                message.obj = savedPath;
                message.what = 1;
            } else {
                message.what = 0;
            }
            mainHandler.sendMessage(message);
        }

        /**
         * FrameConverter.convert turns the raw frame with its width and height into input for
         * FileEncoder.toBitmap, and the bitmap is saved to <path>_clip.png with the argument 80.
         * If Luban compression then fails, the uncompressed _clip path is returned instead. Any
         * earlier failure returns null, which becomes what=0.
         */
        private String cropAndCompress(byte[] data, String path) {
            try {
                Bitmap bitmap = FileEncoder.toBitmap(FrameConverter.convert(data, width, height));
                FileEncoder.save(bitmap, path + "_clip.png", 80);
                try {
                    // Luban's result is a list, and only its first file is used.
                    File picInfo = Luban.with(OcrCameraActivity.this).load(path + "_clip.png").get().get(0);
                    return picInfo.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                    return path + "_clip.png";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
