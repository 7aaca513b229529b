/*
 * Records microphone audio as 16 kHz mono 16-bit PCM into a file, wraps it in a WAV header,
 * uploads it for recognition and reports progress and results to a MyRecognizerListener. The
 * single instance must be created with getInstance before startListening or stopListening do
 * anything. startRecording opens the AudioRecord and a thread that copies samples to disk.
 * stopRecording, called directly or by a timer after 20 seconds, joins that thread, frees the
 * recorder and hands the file to a single-thread executor, which adds the header and starts the
 * upload. The HTTP callback posts the outcome to the main thread, where the listener is called and
 * isProcessing is cleared, and only then can another recording start.
 */
package com.gartevex.keyboard.speech;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import com.gartevex.keyboard.R;
import com.gartevex.keyboard.app.BaseApplication;
import com.gartevex.keyboard.setting.Setting;
import com.gartevex.keyboard.ui.activity.SettingActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TibetanSpeechRecognizer {
    private static final String API_URL = "https://api.example/recognition/speech/recognize";
    private static final int RECORDER_SAMPLE_RATE = 16000;
    private static final int RECORDER_CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int RECORDER_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Delay in milliseconds before the automatic stop is posted, which caps a recording at 20
     * seconds.
     */
    private static final int RECORDER_LENGTH = 20000;
    private static final String FOLDER_NAME = "msc";
    private static final String FILE_NAME = "audio.wav";
    private final Context mContext;

    /**
     * While true, the writer thread keeps reading from the recorder. stopRecording sets it to
     * false to end the loop.
     */
    private final AtomicBoolean isRecording = new AtomicBoolean(false);
    /**
     * Set from the start of recording until the server result or an error has been delivered.
     * While it is set, a new start is rejected.
     */
    private final AtomicBoolean isProcessing = new AtomicBoolean(false);
    private AudioRecord recorder;
    private Thread recordingThread;
    private MyRecognizerListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Thread-safe ExecutorService reference
    private final AtomicReference<ExecutorService> executorServiceRef = new AtomicReference<>();
    // Runnable for delayed recording stop
    private Runnable stopRecordingRunnable;
    private static TibetanSpeechRecognizer instance;

    private TibetanSpeechRecognizer(Context context) {
        // The application context is kept so the singleton does not hold on to a shorter-lived
        // context.
        this.mContext = context.getApplicationContext();
    }

    public static synchronized TibetanSpeechRecognizer getInstance(Context context) {
        if (instance == null) {
            instance = new TibetanSpeechRecognizer(context);
        }
        return instance;
    }

    public static void startListening(MyRecognizerListener listener) {
        if (instance != null) {
            // The new listener replaces the previous one, so a pending result from an earlier
            // recording goes to whichever listener is current.
            instance.listener = listener;
            instance.startRecording();
        }
    }

    public static void stopListening() {
        if (instance != null) {
            instance.stopRecording();
        }
    }

    private void startRecording() {
        // A previous recording is still being uploaded or handled, so the caller gets a waiting
        // message instead.
        if (isProcessing.get()) {
            listener.onError(mContext.getResources().getString(R.string.speech_wait));
            return;
        }
        // Without the microphone permission, the settings screen is opened from the application
        // context. A start from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Setting.setPermissionDenied(BaseApplication.sInstance, false);
            Intent intent = SettingActivity.newIntent(BaseApplication.sInstance, -1);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.sInstance.startActivity(intent);
            return;
        }

        // The minimum buffer size is used both for the recorder and for the writer's read buffer.
        int bufferSize = AudioRecord.getMinBufferSize(RECORDER_SAMPLE_RATE, RECORDER_CHANNEL, RECORDER_FORMAT);
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RECORDER_SAMPLE_RATE, RECORDER_CHANNEL, RECORDER_FORMAT, bufferSize);
        recorder.startRecording();
        isRecording.set(true);
        // This flag is cleared only on the main thread after the response or an error has been
        // handled.
        isProcessing.set(true);
        listener.onBeginOfSpeech();

        recordingThread = new Thread(new Runnable() {
            public void run() {
                writeAudioDataToFile();
            }
        }, "AudioRecorder Thread");

        recordingThread.start();

        // Stop recording after RECORDER_LENGTH
        stopRecordingRunnable = new Runnable() {
            @Override
            public void run() {
                stopRecording();
            }
        };
        // Posts the automatic stop. stopRecording removes it when the stop happens earlier.
        mainHandler.postDelayed(stopRecordingRunnable, RECORDER_LENGTH);
    }

    /**
     * The path is the same on every call, so each recording overwrites the previous file, and
     * writer and uploader agree on the file without passing it.
     */
    private String getAudioFilePath() {
        File file;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+ use application specific directory
            file = new File(mContext.getExternalFilesDir(FOLDER_NAME), FILE_NAME);
        } else {
            // Older versions use traditional storage
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), FOLDER_NAME);
            if (!mediaStorageDir.exists())
                mediaStorageDir.mkdirs();
            file = new File(mediaStorageDir, FILE_NAME);
        }
        return file.getAbsolutePath();
    }

    /**
     * Writes raw PCM with no header. The header is prepended later by addWavHeader once the final
     * length is known.
     */
    private void writeAudioDataToFile() {
        int bufferSize = AudioRecord.getMinBufferSize(RECORDER_SAMPLE_RATE, RECORDER_CHANNEL, RECORDER_FORMAT);
        byte[] data = new byte[bufferSize];
        String filename = getAudioFilePath();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filename);
            while (isRecording.get()) {
                int read = recorder.read(data, 0, bufferSize);
                // Only the bytes read are written; error codes are negative.
                if (read > 0) {
                    fos.write(data, 0, read);
                }
            }
            // The loop ends only after isRecording is cleared. stopRecording waits for this method
            // to return before stopping the recorder.
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void stopRecording() {
        // The guard makes a second call a no-op, for example when the timer fires after a manual
        // stop.
        if (recorder != null && isRecording.get()) {
            // The order matters: clear the flag, join the writer so it no longer reads, then stop
            // and release the recorder.
            isRecording.set(false);
            try {
                recordingThread.join();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            recordingThread = null;
            recorder.stop();
            recorder.release();
            recorder = null;

            // Cancel the stopRecordingRunnable if it's still pending
            mainHandler.removeCallbacks(stopRecordingRunnable);
            listener.onEndOfSpeech();

            final String filePath = getAudioFilePath();
            // The executor is created lazily and recreated after release has shut it down, so
            // recording still works after a release.
            ExecutorService currentExecutor = executorServiceRef.get();
            if (currentExecutor == null || currentExecutor.isShutdown()) {
                currentExecutor = Executors.newSingleThreadExecutor();
                executorServiceRef.set(currentExecutor);
            }
            currentExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Both steps run on the executor thread. The header rewrite must finish
                        // before the file is read for upload.
                        addWavHeader(filePath);
                        sendAudioToServerAsync(filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Failures are posted to the main thread, and isProcessing is cleared
                        // there so a new recording can start.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError("处理录音文件时出错: " + e.getMessage());
                                isProcessing.set(false);
                            }
                        });
                    }
                }
            });
        }
    }

    private void sendAudioToServerAsync(String filePath) {
        // A new client is built for every upload. Each phase times out after 10 seconds, and the
        // failure path handles the timeout.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();

        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", FILE_NAME,
                        RequestBody.create(MediaType.parse("audio/wav"), new File(filePath)))
                .build();

        // The token comes from Setting. When none is stored, the header carries only the "Bearer "
        // prefix.
        String token = "Bearer " + Setting.getUserToken(mContext);

        Request request = new Request.Builder()
                .url(API_URL)
                .addHeader("Authorization", token)
                .post(requestBody)
                .build();

        // enqueue returns at once, and the callbacks run on an OkHttp thread. Both outcomes are
        // posted to the main thread before the listener is touched.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError("网络错误: " + e.getMessage());
                        isProcessing.set(false);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the callback thread, before posting, because reading it
                // does I/O. A read that fails is reported like a failed call.
                final String responseBody;
                try {
                    responseBody = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The response is handled before isProcessing is cleared, so a new start
                        // cannot begin until the listener has the result.
                        handleServerResponse(responseBody);
                        isProcessing.set(false);
                    }
                });
            }
        });
    }

    /**
     * Expects a JSON object whose code is 200 and whose data object holds a non-empty text. Every
     * other shape ends in onError, and text is delivered once with isLast set to true.
     */
    private void handleServerResponse(String responseBody) {
        try {
            JSONObject jsonResponse = new JSONObject(responseBody);

            // A missing code reads as -1, so the response falls into the business-error branch.
            int code = jsonResponse.optInt("code", -1);
            String msg = jsonResponse.optString("msg", "");

            if (code == 200) {
                JSONObject dataObj = jsonResponse.optJSONObject("data");
                if (dataObj != null) {
                    String text = dataObj.optString("text", "");

                    // 识别成功
                    if (!text.isEmpty()) {
                        listener.onResult(text, true);
                    } else {
                        listener.onError("识别结果为空");
                    }
                } else {
                    listener.onError("识别结果为空");
                }
            } else {
                // 业务错误
                String errorMsg = msg.isEmpty() ? "识别失败" : msg;
                listener.onError(errorMsg);
            }

        } catch (JSONException e) {
            listener.onError("解析服务器响应失败: " + e.getMessage());
        }
    }

    /**
     * Stops any recording in progress, then shuts down the executor. It waits up to 800 ms for a
     * pending header or upload task before interrupting it.
     */
    public void release() {
        stopRecording();
        // Atomically get and set the ExecutorService to null, then proceed with shutdown logic
        ExecutorService executorToShutdown = executorServiceRef.getAndSet(null);
        if (executorToShutdown != null) {
            executorToShutdown.shutdown();
            try {
                // Wait for existing tasks to complete
                if (!executorToShutdown.awaitTermination(800, TimeUnit.MILLISECONDS)) {
                    executorToShutdown.shutdownNow(); // Force shutdown if tasks don't complete
                }
            } catch (InterruptedException e) {
                executorToShutdown.shutdownNow(); // Force shutdown
            }
        }
    }

    /**
     * Builds a 44-byte little-endian RIFF header from the current file length, copies header plus
     * PCM into a sibling file, then replaces the original with it.
     */
    private void addWavHeader(String filePath) throws IOException {
        File file = new File(filePath);
        long totalAudioLen = file.length();
        // The RIFF size excludes the first 8 bytes: 44 - 8 = 36 bytes of header plus the audio
        // data.
        long totalDataLen = totalAudioLen + 36;
        long longSampleRate = RECORDER_SAMPLE_RATE;
        int channels = 1;
        // 16-bit mono means 2 bytes per sample, so 16000 * 2 = 32000 bytes per second.
        long byteRate = RECORDER_SAMPLE_RATE * 2;

        byte[] header = new byte[44];

        header[0] = 'R';  // RIFF/WAVE header
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        // Each 32-bit field is written least significant byte first. For a full 20-second take,
        // the audio is 640000 bytes and totalDataLen is 640036 = 0x0009C424, which gives bytes
        // 0x24, 0xC4, 0x09, 0x00.
        header[4] = (byte) (totalDataLen & 0xff);  //file-size (equals file-size - 8)
        header[5] = (byte) ((totalDataLen >> 8) & 0xff);
        header[6] = (byte) ((totalDataLen >> 16) & 0xff);
        header[7] = (byte) ((totalDataLen >> 24) & 0xff);
        header[8] = 'W';  // Mark it as type "WAVE"
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f';  // Mark the format section 'fmt ' chunk
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        header[16] = 16;   // 4 bytes: size of 'fmt ' chunk, Length of format data. Always 16
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1;    // format = 1 ,Wave type PCM
        header[21] = 0;
        header[22] = (byte) channels;
        header[23] = 0;
        header[24] = (byte) (longSampleRate & 0xff);//sample rate
        header[25] = (byte) ((longSampleRate >> 8) & 0xff);
        header[26] = (byte) ((longSampleRate >> 16) & 0xff);
        header[27] = (byte) ((longSampleRate >> 24) & 0xff);
        header[28] = (byte) (byteRate & 0xff); //byteRate
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);
        // Block align is bytes per sample frame: 2 bytes times 1 channel.
        header[32] = (byte) (2 * channels);  // block align
        header[33] = 0;
        header[34] = 16;  // bits per sample
        header[35] = 0;
        header[36] = 'd'; //"data" marker
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        header[40] = (byte) (totalAudioLen & 0xff);  //data-size (equals file-size - 44).
        header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
        header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
        header[43] = (byte) ((totalAudioLen >> 24) & 0xff);

        try (FileInputStream fis = new FileInputStream(file);
             FileOutputStream fos = new FileOutputStream(file.getAbsolutePath() + ".wav")) {
            fos.write(header);

            byte[] buffer = new byte[1024];
            int len;
            // Copies the raw PCM after the header in 1 KB chunks until read reports end of stream.
            while ((len = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
        }

        // The original is deleted only after both streams have closed, and the temporary file then
        // takes its name so the uploader finds it at the usual path.
        file.delete();
        new File(file.getAbsolutePath() + ".wav").renameTo(file);
    }
}
