/*
 * Runs a face-verification flow inside one Activity. On creation it checks camera, microphone and
 * phone-state permissions, and either starts recording or asks for them through a rationale dialog
 * or a system request. A permission result either starts recording or ends the flow with an error
 * code. Screens swap through replaceFragment and addFragment, which build fragments from an
 * enum-to-class map. finishVerify and onStop report to listeners on the shared SDK singleton, and
 * its isFinishedVerify flag makes sure only one of them reports a given run.
 */
package com.webank.wbcloudfaceverify2.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.webank.normal.tools.WLogger;
import com.webank.wbcloudfaceverify2.R;
import com.webank.wbcloudfaceverify2.tools.WbCloudFaceVerifySdk;
import com.webank.wbcloudfaceverify2.ui.fragment.FaceRecordFragment;
import com.webank.wbcloudfaceverify2.ui.fragment.FaceResultFragment;
import com.webank.wbcloudfaceverify2.ui.fragment.UploadVideoFragment;
import com.webank.wbcloudfaceverify2.ui.component.PermissionDialog;
import com.webank.wbcloudfaceverify2.ui.component.StatusBar;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FaceVerifyActivity extends Activity {
    private static final String TAG = "FaceVerifyActivity";
    /**
     * Shared singleton set in onCreate; holds the result listeners, the finished flag, the colour
     * mode and the media paths read by finishVerify, onStop and onDestroy.
     */
    private WbCloudFaceVerifySdk faceVerifySdk;
    /**
     * Built lazily in checkPermissions only when a rationale must be shown; finishVerify and
     * onStop dismiss it and drop the reference.
     */
    private PermissionDialog permissionDialog;

    private FrameLayout fragmentContainer;
    private Activity activity;

    /**
     * Every FragmentType constant is registered in the static block below, so a lookup by any
     * constant yields a class for replaceFragment and addFragment to instantiate.
     */
    private static Map<FragmentType, Class<?>> fragmentClasses = new HashMap<>();

    static {
        fragmentClasses.put(FragmentType.FaceRecordFragment, FaceRecordFragment.class);
        fragmentClasses.put(FragmentType.UploadVideoFragment, UploadVideoFragment.class);
        fragmentClasses.put(FragmentType.FaceResultFragment, FaceResultFragment.class);
    }

    /**
     * Set to this activity in onCreate before checkPermissions runs; checkPermissions returns
     * early without a dialog if it is still null.
     */
    private Context context;

    private void setGuideBackground() {
        // 沉浸式状态栏
        StatusBar.setStatusBarColor(FaceVerifyActivity.this,
                getResources().getColor(R.color.wbcf_sdk_guide_bg));
    }

    /**
     * The finished flag is set before finish() so that the onStop that follows sees the run as
     * finished and does not report a second result with code 20000. Both listener types are
     * notified if set, with the extra arguments passed as null.
     */
    public void finishVerify(int faceVerifyResult, String retMsg) {
        faceVerifySdk.setIsFinishedVerify(true);
        if(faceVerifySdk.getFaceVerifyResultListener() != null) {
            faceVerifySdk.getFaceVerifyResultListener().onFinish(faceVerifyResult, faceVerifySdk.isShowGuide(), retMsg, null);
        }
        if(faceVerifySdk.getFaceVerifyResultForSecureListener() != null) {
            faceVerifySdk.getFaceVerifyResultForSecureListener().onFinish(faceVerifyResult, faceVerifySdk.isShowGuide(), retMsg, null, null, null);
        }
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }

        FaceVerifyActivity.this.finish();
    }

    /**
     * Each path is removed only when it is non-empty and the file exists; a failed delete is only
     * logged, and no exception is raised to the caller.
     */
    private static void deleteMediaFiles(String videoPath, String picturePath) {
        if(!TextUtils.isEmpty(videoPath)) {
            File videoFile = new File(videoPath);
            if (videoFile.exists()) {
                boolean isSuccess = videoFile.delete();
                if(!isSuccess) {
                    WLogger.i("video file detele failed!");
                }
            }
        }

        if(!TextUtils.isEmpty(picturePath)) {
            File pictureFile = new File(picturePath);
            if(pictureFile.exists()) {
                boolean isSuccess = pictureFile.delete();
                if(!isSuccess) {
                    WLogger.i("Picture file detele failed!");
                }
            }
        }

    }

    /**
     * 检查app权限
     */
    private void checkPermissions() {
        // Each check yields PERMISSION_GRANTED or PERMISSION_DENIED, and recording starts only if
        // all three are granted.
        int openCameraPermission = ContextCompat.checkSelfPermission(FaceVerifyActivity.this, Manifest.permission.CAMERA);
        int openRecordPermission = ContextCompat.checkSelfPermission(FaceVerifyActivity.this, Manifest.permission.RECORD_AUDIO);
        int openPhoneStatePermission = ContextCompat.checkSelfPermission(FaceVerifyActivity.this, Manifest.permission.READ_PHONE_STATE);
        if (openCameraPermission == PackageManager.PERMISSION_GRANTED
                && openRecordPermission == PackageManager.PERMISSION_GRANTED
                && openPhoneStatePermission == PackageManager.PERMISSION_GRANTED) {
            // 打开了相机、录音和读取手机状态权限
            startFaceRecord();
        } else {
            // 申请多个权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {
                // 提示用户开启权限
                if (permissionDialog == null) {
                    if (context == null) {
                        return;
                    }

                    // The dialog is built once and reused on later calls, because confirm and
                    // cancel only dismiss it without clearing the field.
                    permissionDialog = new PermissionDialog(context).setTitleText(getString(R.string.wbcf_tips))
                            .setContentText(getString(R.string.wbcf_tips_open_permission)).setConfirmText(getString(R.string.wbcf_go_set)).setCancelText(getString(R.string.wbcf_cancle));
                    permissionDialog.setListener(new PermissionDialog.PermissionDialogListener() {
                        @Override
                        public void onConfirm() {
                            // Uses request code 1024, which onRequestPermissionsResult handles.
                            // The order CAMERA, RECORD_AUDIO, READ_PHONE_STATE fixes which
                            // grantResults index holds which permission there.
                            ActivityCompat
                                    .requestPermissions(activity,
                                            new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                                                    Manifest.permission.READ_PHONE_STATE},
                                            1024);

                            if(permissionDialog != null) {
                                permissionDialog.dismiss();
                            }
                        }

                        @Override
                        public void onCancel() {
                            WLogger.e(TAG, "user didnt open permissions!");
                            // Code 40000 means the user declined in the rationale dialog, or the
                            // system request was interrupted. 41000, 42000 and 43000 mean a system
                            // dialog denial of camera, mic and phone state.
                            finishVerify(40000, "用户拒绝打开权限");
                            if(permissionDialog != null) {
                                permissionDialog.dismiss();
                            }
                        }
                    });
                }
                // Keeps the dialog from being shown on an activity that is already finishing.
                if (!FaceVerifyActivity.this.isFinishing()) {
                    permissionDialog.show();
                }
            } else {
                // No rationale is due, so the system request is made at once with the same code
                // and permission order as the dialog path.
                ActivityCompat
                        .requestPermissions(FaceVerifyActivity.this,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                                        Manifest.permission.READ_PHONE_STATE},
                                1024);
            }
        }
    }

    private void onCameraDenied() {
        WLogger.e(TAG, "Didn't get camera permission!");
        finishVerify(41000, "用户没有授权相机权限");
    }

    private void onMicDenied() {
        WLogger.e(TAG, "Didn't get mic permission!");
        finishVerify(42000, "用户没有授权录音权限");
    }

    private void onPhoneStateDenied() {
        WLogger.e(TAG, "Didn't get read_phone permission!");
        finishVerify(43000, "用户没有授权读取手机状态权限");
    }

    /**
     * 开始人脸视频录制
     */
    private void startFaceRecord() {
        // The first screen is added with no tag, unlike fragments added through addFragment and
        // replaceFragment.
        FaceRecordFragment fragment = new FaceRecordFragment();
        getFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment).commit();
    }

    /**
     * 切换Fragment
     *
     * @param fragmentType 要切换的Fragment类型
     * @param args 要传递的参数
     */
    public void replaceFragment(FragmentType fragmentType, Bundle args) {
        WLogger.d("test", "replaceFragment");
        Fragment _fragment;
        // newInstance needs a public no-argument constructor. Any exception, including a failed
        // cast, is printed and the switch is dropped, so the current fragment stays on screen.
        Class<?> fragmentClass = fragmentClasses.get(fragmentType);
        try {
            _fragment = (Fragment) fragmentClass.newInstance();
            if (args != null) {
                _fragment.setArguments(args);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment preFragment = getFragmentManager().findFragmentByTag(FragmentType.FaceRecordFragment.name());
        // When moving to the result screen, a recording fragment tagged with its enum name is
        // removed in the same transaction before the replace.
        if (fragmentType.equals(FragmentType.FaceResultFragment) && preFragment != null && preFragment instanceof FaceRecordFragment) {
            transaction = transaction.remove(preFragment);
            Log.i(TAG, "remove");
        }
        transaction.replace(R.id.fragment_container, _fragment, fragmentType.name());
        // commitAllowingStateLoss lets the switch happen even after the activity state was saved,
        // whereas the plain commit in addFragment throws IllegalStateException in that case.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 添加Fragment
     *
     * @param fragmentType 要添加的Fragment类型
     * @param args 要传递的参数
     */
    public void addFragment(FragmentType fragmentType, Bundle args) {
        WLogger.d("test", "replaceFragment");
        Fragment _fragment;
        Class<?> fragmentClass = fragmentClasses.get(fragmentType);
        try {
            _fragment = (Fragment) fragmentClass.newInstance();
            if (args != null) {
                _fragment.setArguments(args);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment preFragment = getFragmentManager().findFragmentByTag(FragmentType.FaceRecordFragment.name());
        // Before adding a recording or upload fragment, an existing one with the same tag is
        // removed, so at most one tagged instance of those types stays. Other fragments in the
        // container are not removed, and the new one is stacked over them.
        if (fragmentType.equals(FragmentType.FaceRecordFragment) && preFragment != null && preFragment instanceof FaceRecordFragment) {
            transaction = transaction.remove(preFragment);
            Log.i(TAG, "remove");
        }
        Fragment uploadFragment = getFragmentManager().findFragmentByTag(FragmentType.UploadVideoFragment.name());
        if (fragmentType.equals(FragmentType.UploadVideoFragment) && uploadFragment != null && uploadFragment instanceof UploadVideoFragment) {
            transaction = transaction.remove(uploadFragment);
            Log.i(TAG, "remove");
        }

        // The enum name is used as the tag so that the findFragmentByTag lookups in both switch
        // methods can find this fragment later.
        transaction.add(R.id.fragment_container, _fragment, fragmentType.name()).commit();

    }

    public enum FragmentType {
        FaceRecordFragment,
        UploadVideoFragment,
        FaceResultFragment
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wbcf_face_verify_layout);

        setGuideBackground();

        // Both fields must be set before checkPermissions, which uses them for the rationale
        // dialog and its request.
        context = FaceVerifyActivity.this;
        activity = FaceVerifyActivity.this;
        faceVerifySdk = WbCloudFaceVerifySdk.getInstance();
        // The singleton outlives this activity, so the flag is reset here for a new run.
        faceVerifySdk.setIsFinishedVerify(false);

        fragmentContainer = findViewById(R.id.fragment_container);
        checkPermissions();
        // Any colour mode other than WHITE gets the upload background.
        if(faceVerifySdk.getColorMode().equals(WbCloudFaceVerifySdk.WHITE)) {
            fragmentContainer.setBackgroundResource(R.color.wbcf_white);
        }else {
            fragmentContainer.setBackgroundResource(R.color.wbcf_upload_bg);
        }

    }

    @Override
    protected void onDestroy() {
        WLogger.d(TAG, "Activity onDestroy");
        super.onDestroy();
        // Runs on every destroy, whatever the result, so recorded media is removed once the
        // activity goes away.
        deleteMediaFiles(faceVerifySdk.getVideoPath(), faceVerifySdk.getPicPath());
    }

    @Override
    protected void onPause() {
        WLogger.d(TAG, "Activity onPause");
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1024: {
                // An empty result array means the request was interrupted; it ends the flow as a
                // cancelled request.
                if (grantResults.length > 0) {
                    // Results follow the request order (camera, mic, phone state). The first
                    // denied permission ends the flow with its own code, and later results are not
                    // checked.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        WLogger.i(TAG, "get camera permission!");
                    } else {
                        onCameraDenied();
                        return;
                    }
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        WLogger.i(TAG, "get mic permission!");
                    } else {
                        onMicDenied();
                        return;
                    }
                    if (grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                        WLogger.i(TAG, "get read_phone permission!");
                    } else {
                        onPhoneStateDenied();
                        return;
                    }

                    // 所有权限都打开了
                    WLogger.i(TAG, "get all permission! Go on Verify!");
                    startFaceRecord();

                } else {
                    finishVerify(40000, "用户拒绝打开权限");
                }
            }
        }
    }

    @Override
    protected void onResume() {
        WLogger.d(TAG, "Activity onResume");
        super.onResume();
    }

    @Override
    protected void onStop() {
        WLogger.d(TAG, "Activity onStop");
        super.onStop();
        // A stop before finishVerify has run counts as leaving the flow: media is deleted, code
        // 20000 is reported with the message "activity onStop", and the activity finishes. A stop
        // after finishVerify does nothing here.
        if(!faceVerifySdk.isFinishedVerify()) {
            WLogger.i(TAG, "onPause quit faceVerify");
            deleteMediaFiles(faceVerifySdk.getVideoPath(), faceVerifySdk.getPicPath());

            if(faceVerifySdk.getFaceVerifyResultListener() != null) {
                faceVerifySdk.getFaceVerifyResultListener().onFinish(20000, faceVerifySdk.isShowGuide(), "activity onStop", null);
            }
            if(faceVerifySdk.getFaceVerifyResultForSecureListener() != null) {
                faceVerifySdk.getFaceVerifyResultForSecureListener().onFinish(20000, faceVerifySdk.isShowGuide(), "activity onStop", null, null, null);
            }
            if (permissionDialog != null) {
                permissionDialog.dismiss();
                permissionDialog = null;
            }
            FaceVerifyActivity.this.finish();
        }
    }
}
