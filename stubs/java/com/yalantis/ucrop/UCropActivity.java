/*
 * Stand-in crop screen of the uCrop stand-in (see UCrop): it shows the options' title and
 * background and crops to the whole picture, written to the output within the maximum size.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        TextView title = new TextView(this);
        title.setText(intent.getStringExtra(UCrop.Options.EXTRA_TOOLBAR_TITLE));
        title.setBackgroundColor(intent.getIntExtra(UCrop.Options.EXTRA_ROOT_VIEW_BACKGROUND_COLOR, 0xffffffff));
        setContentView(title);

        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            byte[] image = read(input);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(image, 0, image.length, bounds);
            int maxX = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, Integer.MAX_VALUE);
            int maxY = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, Integer.MAX_VALUE);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                throw new IllegalArgumentException("not an image: " + input);
            }
            if (bounds.outWidth > maxX || bounds.outHeight > maxY) {
                float scale = Math.min((float) maxX / bounds.outWidth, (float) maxY / bounds.outHeight);
                Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bounds.outWidth * scale),
                        Math.round(bounds.outHeight * scale), true);
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                image = jpeg.toByteArray();
            }
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                out.write(image);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            // Any failure here gives RESULT_CANCELED with no data, whereas uCrop reports an error
            // with UCrop.RESULT_ERROR and the throwable in the result intent.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private byte[] read(Uri uri) throws Exception {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }
}
