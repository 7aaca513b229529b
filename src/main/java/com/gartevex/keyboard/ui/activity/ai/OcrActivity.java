/*
 * Captures or picks an image, lets the user crop it, uploads the crop as a multipart JPEG to an
 * OCR endpoint and shows the recognised lines in an editable, copyable field. One screen holds two
 * layouts: showPreview shows the camera layout and showResult the result layout, and each also
 * sets the matching status bar style, which onResume reapplies based on whichever layout is
 * visible. Both image sources meet in startCrop, either a CameraX shot saved to a temp file or a
 * URI from the album picker. UCrop's output then returns through onActivityResult to
 * uploadOcrImage. The network callback runs off the main thread and hands each UI change back
 * through runOnUiThread, while EventBus font and language events re-run setupFonts between
 * onCreate and onDestroy.
 */
package com.gartevex.keyboard.ui.activity.ai;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gartevex.keyboard.R;
import com.gartevex.theme.event.FontChangeEvent;
import com.gartevex.theme.event.LanguageChangeEvent;
import com.gartevex.theme.util.FontUtil;
import com.gartevex.theme.util.StringsUtil;
import com.google.common.util.concurrent.ListenableFuture;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class OcrActivity extends AppCompatActivity {

    /**
     * Both subscribers run on the main thread, so setupFonts can touch views directly, and they
     * are only delivered while the activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FontChangeEvent event) {
        // 字体变更时刷新字体
        setupFonts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LanguageChangeEvent event) {
        // 语言变更时刷新字体
        setupFonts();
    }

    private static final String TAG = "OcrActivity";
    /**
     * onActivityResult matches the crop result against the request code that UCrop.start(this)
     * uses.
     */
    private static final int REQUEST_CODE_UCROP = UCrop.REQUEST_CROP; // 裁剪请求码
    private static final int REQUEST_CODE_CAMERA_CROP = 1001;

    // Photos go to the app's own external files dir and the album answers with a granted URI, so
    // the camera is the only permission the screen needs.
    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA
    };


    /**
     * Stays null until startCamera's provider listener has bound the camera, and takePicture
     * checks for that.
     */
    private ImageCapture imageCapture;
    private Handler handler = new Handler(Looper.getMainLooper());


    // UI Components
    private View layoutPreview;
    private View layoutResult;
    private TextView tvTitle;
    private TextView tvResultTitle;
    private ImageView ivBack;
    private ImageView ivAlbum;
    private Button btnOcr;
    private android.widget.Button btnRetake;
    private EditText etOcrResult;

    // 打开系统相册选择图片的 launcher
    private ActivityResultLauncher<Intent> albumLauncher;
    /**
     * File URI of the most recently saved camera shot, set in onImageSaved just before its crop
     * starts.
     */
    private Uri cameraImageUri;

    private PreviewView previewView;
    private View ivBackResult;
    private ImageView ivCopyResult;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr);

        // initView must come first because initListeners attaches to the views it looks up, and
        // showPreview needs both layouts already found.
        initView();
        initListeners();
        // registerForActivityResult has to be called while the activity is being created, before
        // it starts, so the launcher cannot be set up lazily on the first album tap.
        initAlbumLauncher();

        showPreview();

        // Permissions
        if (allPermissionsGranted()) {
            startCamera();
        } else {
            // The literal 10 is matched in onRequestPermissionsResult, so change both together.
            // The camera starts only if every listed permission is granted.
            ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, 10);
        }


        // Registration comes after the views exist, so an event's setupFonts finds them.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from keeping a reference to the destroyed activity and
        // calling into it.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        setupFonts();
        // Preview Layout Views
        layoutPreview = findViewById(R.id.layout_preview);
        layoutResult = findViewById(R.id.layout_result);

        tvTitle = findViewById(R.id.tv_title);
        tvResultTitle = findViewById(R.id.tv_title_result);
        ivBack = findViewById(R.id.btn_back);
        ivAlbum = findViewById(R.id.btn_album);
        btnOcr = findViewById(R.id.btn_ocr);
        previewView = findViewById(R.id.preview_view);


        // Result Layout Views
        ivBackResult = findViewById(R.id.btn_back_result);
        btnRetake = findViewById(R.id.btn_retake);
        etOcrResult = findViewById(R.id.et_ocr_result);
        ivCopyResult = findViewById(R.id.btn_copy_ocr_result);

        // Texts are set from StringsUtil rather than left to the layout, so they follow the
        // language StringsUtil reports.
        tvTitle.setText(StringsUtil.getString(R.string.setting_ocr));
        tvResultTitle.setText(StringsUtil.getString(R.string.setting_ocr));
        btnOcr.setText(StringsUtil.getString(R.string.ocr_now));
        btnRetake.setText(StringsUtil.getString(R.string.ocr_again));
    }

    private void initListeners() {
        // Tapping the title closes the screen, just like both back buttons.
        tvTitle.setOnClickListener(v -> finish());

        // Back Buttons
        ivBack.setOnClickListener(v -> finish());
        ivBackResult.setOnClickListener(v -> finish());

        // Album
        ivAlbum.setOnClickListener(v -> openAlbum());

        // OCR Button (Take Photo)
        btnOcr.setOnClickListener(v -> {
            try {
                takePicture();
            } catch (IOException e) {
                Log.e(TAG, "takePicture failed", e);
                // An IOException from creating the temp file switches to the result layout and
                // shows the error as the result text.
                showResult("拍照失败", false);
            }
        });

        // Retake Button
        btnRetake.setOnClickListener(v -> {
            // Go back to preview
            showPreview();
        });

        // Copy Button
        ivCopyResult.setOnClickListener(v -> copyResult());
    }

    private void initAlbumLauncher() {
        albumLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A cancelled picker, or one that returns no URI, is ignored, so the preview
                    // layout stays as it was.
                    if (result.getResultCode() == Activity.RESULT_OK &&
                            result.getData() != null &&
                            result.getData().getData() != null) {
                        // 只有用户明确选择图片后（RESULT_OK），才启动裁剪界面
                        startCrop(result.getData().getData());
                    }
                }
        );
    }

    /**
     * 启动 UCrop 裁剪
     */
    private void startCrop(Uri sourceUri) {
        Uri destUri = Uri.fromFile(new File(getCacheDir(), "crop_ocr_" + System.currentTimeMillis() + ".jpg"));
        
        // 配置裁剪样式
        UCrop.Options options = new UCrop.Options();
        int primaryColor = Color.parseColor("#0166FF");
        
        // Toolbar 配置
        options.setToolbarTitle("裁剪图片");
        options.setToolbarColor(primaryColor);
        options.setStatusBarColor(primaryColor);
        options.setToolbarWidgetColor(Color.WHITE);

        // 背景和边框配置
        options.setRootViewBackgroundColor(Color.WHITE);
        options.setDimmedLayerColor(Color.parseColor("#80000000")); // 半透明遮罩
        options.setCropFrameStrokeWidth(3);
        options.setCropFrameColor(primaryColor);
        options.setCropGridStrokeWidth(1);
        options.setCropGridColor(Color.parseColor("#33FFFFFF"));
        
        // 启用裁剪框和网格
        options.setShowCropFrame(true);
        options.setShowCropGrid(true);
        // Free-style cropping lets the user drag the frame to any aspect ratio instead of a fixed
        // one.
        options.setFreeStyleCropEnabled(true);
        options.setAllowedGestures(3, 3, 3); // 各标签页均允许全部手势
        
        // 底部按钮栏
        options.setHideBottomControls(false);

        // The output is capped at 2048 by 2048 pixels, which bounds the upload size. start(this)
        // reports back through onActivityResult with REQUEST_CROP.
        UCrop.of(sourceUri, destUri)
                .withOptions(options)
                .withMaxResultSize(2048, 2048)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is acted on; any other result code falls through without changing the
        // screen.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_UCROP) {
                // getOutput returns the destination URI that startCrop passed to UCrop.of.
                final Uri resultUri = UCrop.getOutput(data);
                if (resultUri != null) {
                    // 裁剪完成，直接进入上传识别
                    uploadOcrImage(resultUri);
                }
            } else if (requestCode == REQUEST_CODE_CAMERA_CROP) {
                // 拍照完成，启动裁剪
                if (cameraImageUri != null) {
                    startCrop(cameraImageUri);
                }
            }
        }
    }

    // 切换到预览界面
    private void showPreview() {
        layoutPreview.setVisibility(View.VISIBLE);
        layoutResult.setVisibility(View.GONE);

        setStatusBarForPreview();
    }

    // 切换到结果界面
    private void showResult(String result, boolean isLoading) {
        // The two layouts are always toggled as a pair so that exactly one is visible, and
        // onResume relies on this to pick the status bar style.
        layoutPreview.setVisibility(View.GONE);
        layoutResult.setVisibility(View.VISIBLE);

        // 使用 setText + setHint 实现 placeholder 效果
        FontUtil.setTypefaceToDefault(etOcrResult);
        // In loading mode the text is cleared and the message goes to the hint, so it shows greyed
        // out. A later non-loading call sets the text, which hides the hint without resetting it.
        if (isLoading) {
            etOcrResult.setText(""); // 清空文本
            etOcrResult.setHint(result); // 使用系统 hint 显示提示文本
        } else {
            etOcrResult.setText(result);
            // 不需要清空 hint，因为是正常显示结果
        }

        setStatusBarForResult();
    }

    private void takePicture() throws IOException {
        // A tap before the camera has bound does nothing, since imageCapture is still null.
        if (imageCapture == null) {
            return;
        }

        // 创建临时文件保存照片
        File photoFile = createImageFile();
        if (photoFile == null) {
            Toast.makeText(this, "无法创建图片文件", Toast.LENGTH_SHORT).show();
            return;
        }

        // 设置输出选项
        ImageCapture.OutputFileOptions outputOptions = 
                new ImageCapture.OutputFileOptions.Builder(photoFile).build();

        // 执行拍照
        imageCapture.takePicture(
                outputOptions,
                ContextCompat.getMainExecutor(this),
                new ImageCapture.OnImageSavedCallback() {
                    @Override
                    public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                        // 保存 Uri 并启动裁剪
                        Uri savedUri = Uri.fromFile(photoFile);
                        cameraImageUri = savedUri;
                        startCrop(savedUri);
                    }

                    @Override
                    public void onError(@NonNull ImageCaptureException exception) {
                        Toast.makeText(OcrActivity.this, "拍照失败", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    private File createImageFile() throws IOException {
        // 创建图片文件名
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // 使用应用私有目录存放照片，裁剪结果写入缓存目录
        File storageDir = getExternalFilesDir(null);
        
        // getExternalFilesDir can return null when shared storage is unavailable, and takePicture
        // turns that into a toast.
        if (storageDir == null) {
            return null;
        }
        
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    // 上传裁剪后的图片进行识别
    private void uploadOcrImage(Uri imageUri) {
        // The loading hint appears first, so the result layout is already visible while the
        // request runs.
        showResult(StringsUtil.getString(R.string.ocr_tip), true);

        String path = imageUri.getPath();
        if (path == null) {
            showResult("图片路径错误", false);
            return;
        }
        File file = new File(path);

        OkHttpClient client = new OkHttpClient();
        
        String ocrUrl = "https://ocr.example/api-v1?key=YOUR_API_KEY&resize=1";
        
        // The whole file becomes the body of one form field named file, sent with the filename
        // ocr.jpg.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", "ocr.jpg", fileBody)
                .build();

        Request request = new Request.Builder()
                .url(ocrUrl)
                .post(requestBody)
                .build();

        // enqueue runs the call on OkHttp's background threads, which is why the callback posts
        // its UI work to the main thread.
        client.newCall(request).enqueue(new OcrImageCallback());
    }

    /**
     * Turns the OCR reply into display text and posts every outcome, success or failure, back to
     * the UI thread.
     */
    private class OcrImageCallback implements Callback {
        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            Log.e(TAG, "OCR request failed", e);
            runOnUiThread(() -> showResult("识别失败，请重试", false));
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
            if (response.body() == null) {
                runOnUiThread(() -> showResult("识别失败，请重试", false));
                return;
            }

            // string() reads the whole body in one go, and the body cannot be read a second time.
            String responseBody = response.body().string();

            try {
                // 接口返回格式：{ "detections": [ { "text": "文字" }, ... ] }
                JSONObject json = new JSONObject(responseBody);
                // optJSONArray returns null when detections is missing or is not an array, which
                // leads to the no-content branch.
                JSONArray detections = json.optJSONArray("detections");
                
                if (detections != null && detections.length() > 0) {
                    StringBuilder textBuilder = new StringBuilder();
                    for (int i = 0; i < detections.length(); i++) {
                        JSONObject item = detections.getJSONObject(i);
                        String text = item.optString("text");
                        // Each detection becomes one line, and optString gives an empty string for
                        // items without text. For example, [{text:A},{text:B}] builds "A\nB\n",
                        // which the trim turns into "A\nB".
                        textBuilder.append(text).append("\n");
                    }
                    String finalText = textBuilder.toString().trim();
                    // If every line was blank, the trim leaves an empty string and the no-content
                    // message is shown instead.
                    runOnUiThread(() -> showResult(finalText.isEmpty() ? 
                            StringsUtil.getString(R.string.ocr_no_content) : finalText, false));
                } else {
                    runOnUiThread(() -> showResult(StringsUtil.getString(R.string.ocr_no_content), false));
                }
            } catch (Exception e) {
                // Malformed JSON, or an array element that isn't an object, ends up here and shows
                // the generic failure text.
                runOnUiThread(() -> showResult("识别失败，请重试", false));
            }
        }
    }

    private void copyResult() {
        // Copies whatever the field holds at that moment, including the user's own edits, since
        // etOcrResult is editable.
        String text = etOcrResult.getText().toString();
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("result", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, StringsUtil.getString(R.string.copied), Toast.LENGTH_SHORT).show();
    }

    // Permissions
    private boolean allPermissionsGranted() {
        // Returns false at the first permission not granted, so a true result means every listed
        // permission is held.
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void startCamera() {
        final ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        
        // The listener runs on the main executor once the provider future completes, so its view
        // calls happen on the UI thread.
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                
                // 使用 COMPATIBLE 模式提高兼容性
                previewView.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);
                
                // 获取屏幕旋转角度
                int rotation = Surface.ROTATION_0;
                // getDisplay is null while the view is not attached, and in that case rotation
                // stays at ROTATION_0.
                if (previewView.getDisplay() != null) {
                    rotation = previewView.getDisplay().getRotation();
                    // 确保 rotation 是有效的
                    if (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_90 && 
                        rotation != Surface.ROTATION_180 && rotation != Surface.ROTATION_270) {
                        rotation = Surface.ROTATION_0;
                    }
                }
                
                // Preview - 明确指定屏幕旋转
                Preview preview = new Preview.Builder()
                        .setTargetRotation(rotation)
                        .build();
                preview.setSurfaceProvider(previewView.getSurfaceProvider());

                CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;

                // ImageCapture - 明确指定拍摄旋转角度
                imageCapture = new ImageCapture.Builder()
                        .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                        .setTargetRotation(rotation)
                        .build();

                // unbindAll clears any earlier use cases so that a second call does not stack
                // bindings. Binding to this lifecycle lets CameraX stop and release the camera
                // along with the activity.
                cameraProvider.unbindAll();
                cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture);
            } catch (InterruptedException | ExecutionException e) {
                Log.e(TAG, "startCamera exception", e);
            }
        }, ContextCompat.getMainExecutor(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial closes the screen, because without the camera imageCapture would never be set
        // and the OCR button would do nothing.
        if (requestCode == 10) {
            if (allPermissionsGranted()) {
                startCamera();
            } else {
                Toast.makeText(this, "需要相机权限", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }


    // 打开系统相册选择图片
    private void openAlbum() {
        // The picker returns the chosen image's URI, which goes straight to startCrop as the crop
        // source.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        albumLauncher.launch(intent);
    }

    // Status Bar Helpers
    private void setStatusBarForPreview() {
        // Preview: Black bg -> White icons
        setStatusBarLightIcons(false);
        // The colour change is wrapped so that an exception can never interrupt switching layouts.
        try {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        } catch (Exception e) {}
    }

    private void setStatusBarForResult() {
        // Result: Light bg -> Dark icons
        setStatusBarLightIcons(true);
        try {
            getWindow().setStatusBarColor(Color.parseColor("#f6f7fa"));
        } catch (Exception e) {}
    }

    private void setStatusBarLightIcons(boolean lightIcons) {
        // The light-status-bar flag only exists from API 23, so on older versions the icon style
        // is left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            // Only that one bit is changed; the other system UI flags keep their current values.
            int flags = decor.getSystemUiVisibility();
            if (lightIcons) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The visible layout decides which status bar style is restored, since it may have been
        // changed while this screen was paused.
        if (layoutResult != null && layoutResult.getVisibility() == View.VISIBLE) {
            setStatusBarForResult();
        } else {
            setStatusBarForPreview();
        }
    }

    /**
     * 设置字体：语言为 iw 时使用系统默认字体，否则使用默认字体；结果输入框始终使用默认字体
     */
    public void setupFonts() {
        // The root gets the language-dependent face first, and then the result field is set to the
        // default face, so it ends up with the default in either branch.
        View rootView = findViewById(R.id.activity_ocr_root);
        if ("iw".equalsIgnoreCase(StringsUtil.getLanguage(this))) {
            FontUtil.setTypefaceToSystemDefault(rootView);
        } else {
            FontUtil.setTypefaceToDefault(rootView);
        }
        FontUtil.setTypefaceToDefault(etOcrResult);
    }
}
