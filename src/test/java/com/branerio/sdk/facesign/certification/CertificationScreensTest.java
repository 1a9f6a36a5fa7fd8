/*
 * Drives the identity screens under Robolectric with native graphics: the ID card upload screen,
 * the camera screen it opens, and the name and ID confirmation screen, against a vendor server
 * that refuses each request. Each test starts from a plain host activity; a screen's start(...)
 * queues an intent on it, and open builds the launched activity from that intent. shoot links the
 * upload screen, the camera and the returned result by hand, since Robolectric neither launches
 * started activities nor returns their results on its own. Tests then wait for the refusal dialog
 * text and check the screens' state and the server's refused counts.
 */
package com.branerio.sdk.facesign.certification;

import static com.dranemex.SZCalibrate.Ui.click;
import static com.dranemex.SZCalibrate.Ui.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.branerio.sdk.facesign.R;
import com.branerio.sdk.facesign.SdkManager;
import com.branerio.sdk.facesign.model.IDInfoModel;
import com.branerio.sdk.facesign.model.PersonAuthInfo;
import com.branerio.sdk.server.SdkVendorServer;
import com.dranemex.SZCalibrate.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The identity screens: ID card photos from the camera, and the confirmation of name and ID number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real image decoding: the photos are real JPEGs
public class CertificationScreensTest {
    private SdkVendorServer server;
    private Application app;
    private Activity host;

    @Before
    public void startServer() throws Exception {
        server = new SdkVendorServer().start();
        SdkManager.setSelfSite(server.getUrl());
        app = ApplicationProvider.getApplicationContext();
        // Camera and storage permissions are granted up front so the screens go ahead without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = Robolectric.buildActivity(Activity.class).setup().get(); // the caller's screen
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** the screen that the last start(...) launched */
    private <T extends Activity> T open(Class<T> type) {
        // getNextStartedActivity consumes the queued intent, so each open must follow exactly one
        // start.
        return Robolectric.buildActivity(type, shadowOf(host).getNextStartedActivity()).setup().visible().get();
    }

    /** The camera screen the request opens, its preview on: the shutter is pressed. */
    private static OcrCameraActivity shootWith(Intent request) {
        OcrCameraActivity camera = Robolectric.buildActivity(OcrCameraActivity.class, request).setup().visible().get();
        SurfaceView preview = camera.findViewById(R.id.preview_view);
        // The fake holder creates no surface itself; calling surfaceCreated on each registered
        // callback is what lets the camera screen start its preview.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder()); // the preview surface appears
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the front side's shutter shows after a wait
        View shutter = camera.findViewById(R.id.iv_take);
        assertEquals(View.VISIBLE, shutter.getVisibility());
        click(shutter);
        return camera;
    }

    /** Taps a card, takes the photo on the camera screen and hands its result back; returns the photo. */
    private static String shoot(PictureUploadActivity upload, int card) {
        click(upload.findViewById(card));
        Intent request = shadowOf(upload).getNextStartedActivity();
        OcrCameraActivity camera = shootWith(request);
        // The camera screen finishes only once its photo has been saved and a result set, so the
        // test waits for that before reading the result.
        Wait.until(camera::isFinishing);
        Intent result = shadowOf(camera).getResultIntent();
        // Handing the camera's result code and intent back to the upload screen is what shows the
        // photo and starts its upload.
        shadowOf(upload).receiveResult(request, shadowOf(camera).getResultCode(), result);
        return result.getStringExtra("photo");
    }

    @Test
    public void photosOfBothSidesAreShownAndTheRefusedUploadsReported() {
        PictureUploadActivity.start(host, 1);
        PictureUploadActivity upload = open(PictureUploadActivity.class);

        String front = shoot(upload, R.id.rl_fron);
        assertTrue(front, new File(front).isFile() && front.endsWith("_clip.png"));
        Bitmap shown = ((BitmapDrawable) ((ImageView) upload.findViewById(R.id.iv_fron)).getDrawable()).getBitmap();
        assertEquals(600, shown.getWidth()); // the 1280 x 800 placeholder, its longer side cut to 600
        // Pixel (300, 180) lies inside the scaled picture, and its flat gray shows the image on
        // screen is the photo just taken.
        assertEquals(Color.rgb(200, 200, 200), shown.getPixel(300, 180));
        Wait.until(() -> dialogText().contains("SDK未授权：请求未携带appId（identity/ocrFront）"));
        // The tip icon on the front card marks the side whose upload was refused.
        assertEquals(View.VISIBLE, upload.findViewById(R.id.iv_fron_tip).getVisibility());

        shoot(upload, R.id.rl_back);
        Wait.until(() -> dialogText().contains("SDK未授权：请求未携带appId（identity/ocrBack）"));
        assertEquals(View.VISIBLE, upload.findViewById(R.id.iv_back_tip).getVisibility());
        // Exactly one refused ocrBack request: the back photo was uploaded once.
        assertEquals(1, server.refusedCount("identity/ocrBack"));

        click(upload.findViewById(R.id.bt_next)); // neither side accepted: no confirmation screen
        assertTrue(dialogText().contains(upload.getString(R.string.gdca_tip_shoot_idcard)));
        assertEquals(null, shadowOf(upload).getNextStartedActivity());
    }

    @Test
    public void aPhotoThatCannotBeSavedIsNotHandedBack() throws Exception {
        // A plain file named gdca_ocr occupies the path where the photos' folder would be created,
        // so saving the photo fails.
        assertTrue(new File(app.getFilesDir(), "gdca_ocr").createNewFile()); // a file where the photos' folder goes
        OcrCameraActivity.start(host, 1);
        OcrCameraActivity camera = shootWith(shadowOf(host).getNextStartedActivity());
        // Waits until neither the picture thread nor the save thread is alive, so the failed save
        // has been handled before the check.
        Wait.until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t ->
                t.getName().equals("zcamera-picture") || t.getClass().getSimpleName().equals("PhotoSaveThread")));
        // Runs whatever the save thread posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(camera.isFinishing()); // the user can take it again
    }

    @Test
    public void confirmAsksForNameAndIdThenShowsTheRefusedIdentityCheck() throws Exception {
        File photo = new File(app.getFilesDir(), "front_clip.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A small JPEG is written under the _clip.png name; native graphics decodes it
            // regardless of the extension.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        IDInfoModel id = new IDInfoModel();
        id.setName("张三");
        id.setCertid("44030119900101123x");
        InputConfirmActivity.start(host, id, photo.getPath(), null, 1);
        InputConfirmActivity a = open(InputConfirmActivity.class);
        EditText name = a.findViewById(R.id.et_name);
        assertEquals("张三", name.getText().toString());

        // With the name cleared, confirm stops at a toast and sends nothing, so the refused count
        // stays 0.
        name.setText("");
        click(a.findViewById(R.id.confirm_btn));
        assertEquals(a.getString(R.string.gdca_tip_input_name_idcard), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.refusedCount("identity/verify"));

        name.setText("张三");
        click(a.findViewById(R.id.confirm_btn));
        assertTrue(dialogText().contains("姓名：张三\n身份证号：44030119900101123x"));
        // Only the dialog's positive button sends the identity check to the server.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Wait.until(() -> dialogText().contains("SDK未授权：请求未携带appId（identity/verify）"));
        // After the refusal the confirm button is enabled again so the user can retry.
        assertTrue(a.findViewById(R.id.confirm_btn).isEnabled());
        assertEquals(1, server.refusedCount("identity/verify"));
    }

    @Test
    public void withoutAnOcrResultTheFormShowsThePersonsNameAndId() {
        PersonAuthInfo info = new PersonAuthInfo();
        info.setPersonName("李四");
        info.setIdNo("440301199202021234");
        // With no OCR result and no photo, the form is filled from the person's details instead.
        InputConfirmActivity.start(host, null, null, info);
        InputConfirmActivity a = open(InputConfirmActivity.class);
        assertEquals("李四", ((EditText) a.findViewById(R.id.et_name)).getText().toString());
        assertEquals("440301199202021234", ((EditText) a.findViewById(R.id.et_identity)).getText().toString());
    }
}
