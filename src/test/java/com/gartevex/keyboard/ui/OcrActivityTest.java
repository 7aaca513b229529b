/*
 * Tests OcrActivity's album path end to end. A test image is copied from the test resources into
 * the cache directory and returned as the picked album item. It then goes through UCropActivity,
 * and the cropped result is handed back. The activity uploads it to StubServer and shows the
 * recognised text. Robolectric's camera shadows get a back camera before the activity is built.
 * The permission test calls onRequestPermissionsResult directly with request code 10, while the
 * application shadow grants or denies the same permissions.
 */
package com.gartevex.keyboard.ui;

import static com.gartevex.keyboard.ImeHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.gartevex.keyboard.R;
import com.gartevex.keyboard.ui.activity.ai.OcrActivity;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A14: an album image cropped, uploaded to the OCR stand-in and its text shown. */
@RunWith(RobolectricTestRunner.class)
public class OcrActivityTest {
    /**
     * The four permissions the screen's results are reported for; the order matters because the
     * grant arrays below are matched to it by position.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};
    /**
     * PERMISSIONS without CAMERA, so denying these leaves the camera as the only granted
     * permission.
     */
    private static final String[] OTHERS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** The device's back camera, as Robolectric's camera shadows describe it to CameraX. */
    static void addBackCamera(Context context) {
        // Builds one set of characteristics: back-facing lens, sensor orientation 90, LIMITED
        // hardware level and the backward-compatible capability.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                new int[]{CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // Registered under id "0" with the CameraManager shadow, so the camera list the activity
        // sees contains this back camera.
        shadowOf(manager).addCamera("0", characteristics);
    }

    /** Picks the test image from the album, runs the crop screen and hands its result back. */
    private String recognise(OcrActivity activity, String image) throws Exception {
        File picked = new File(app.getCacheDir(), image);
        // The resource path is absolute from the classpath root. REPLACE_EXISTING lets a later
        // copy under the same name overwrite the file instead of failing with
        // FileAlreadyExistsException.
        try (InputStream in = getClass().getResourceAsStream("/" + image)) {
            Files.copy(in, picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btn_album).performClick();
        // The album button must start an ACTION_PICK request; getNextStartedActivityForResult
        // takes that request off the shadow's queue.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick result is delivered for that same intent, with a file Uri pointing at the
        // copied image.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // Building and setting up UCropActivity is enough for it to record RESULT_OK, as asserted
        // next, so no crop gesture is performed.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        ShadowActivity cropShadow = shadowOf(cropper);
        assertEquals(Activity.RESULT_OK, cropShadow.getResultCode());
        // The crop's own result code and intent are passed back for the crop request, just as the
        // system would deliver them.
        shadow.receiveResult(crop.intent, cropShadow.getResultCode(), cropShadow.getResultIntent());

        EditText result = activity.findViewById(R.id.et_ocr_result);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_result).getVisibility());
        // The result panel shows at once, but the text arrives after the upload, so the test waits
        // for it.
        await(() -> result.getText().length() > 0);
        return result.getText().toString();
    }

    @Test
    public void albumImageTextIsRecognisedAndCopied() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        addBackCamera(app);
        OcrActivity activity = Robolectric.buildActivity(OcrActivity.class).setup().get();
        assertEquals("Tibetan keyboard\nLhasa 2026", recognise(activity, "ocr_text.png"));
        // The copy button must put exactly the recognised text, line break included, on the
        // clipboard.
        activity.findViewById(R.id.btn_copy_ocr_result).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Tibetan keyboard\nLhasa 2026", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Retake brings the preview back, so the same activity can recognise a second image.
        activity.findViewById(R.id.btn_retake).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_preview).getVisibility());

        // An image with no text yields this fixed message in the result field instead of an empty
        // result.
        assertEquals("未识别到文字", recognise(activity, "ocr_blank.png"));
    }

    /** The camera alone opens the screen; without it the screen closes. */
    @Test
    public void missingPermissionsCloseTheScreen() {
        // Built before any permission is granted; the results are then delivered by hand instead
        // of through a system prompt.
        OcrActivity activity = Robolectric.buildActivity(OcrActivity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app).denyPermissions(OTHERS);
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, so only the camera is reported
        // granted, and that is enough to keep the screen open.
        activity.onRequestPermissionsResult(10, PERMISSIONS, new int[]{0, -1, -1, -1});
        assertFalse(activity.isFinishing());

        shadowOf(app).denyPermissions(PERMISSIONS);
        // The results array is all zeros, which means PERMISSION_GRANTED, yet the screen must
        // close. The outcome therefore follows the application shadow's denial of every permission
        // rather than the array.
        activity.onRequestPermissionsResult(10, PERMISSIONS, new int[PERMISSIONS.length]);
        assertEquals("需要相机权限", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
