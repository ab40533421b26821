// Stand-in for the uCrop library's crop screen: a small working replacement, not the library.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops without user input: decodes the source Uri (upright by its EXIF orientation), cuts the
 * centre to the requested aspect ratio, scales it down to fit the maximum size and writes it to
 * the destination Uri in the requested format. Answers RESULT_OK with UCrop.EXTRA_OUTPUT_URI, or
 * UCrop.RESULT_ERROR. A progress spinner shows on the toolbar colour meanwhile.
 */
public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent request = getIntent();
        int toolbarColor = request.getIntExtra(UCrop.EXTRA_TOOLBAR_COLOR, Color.BLACK);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(request.getIntExtra(UCrop.EXTRA_STATUS_BAR_COLOR, toolbarColor));
        }
        setTitle(request.getStringExtra(UCrop.EXTRA_TOOLBAR_TITLE));
        FrameLayout content = new FrameLayout(this);
        content.setBackgroundColor(toolbarColor);
        content.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(content);

        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent result = null;
                try {
                    Uri output = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
                    crop(request, (Uri) request.getParcelableExtra(UCrop.EXTRA_INPUT_URI), output);
                    // The result carries only the output Uri. The library's result also adds the
                    // crop's aspect ratio, size and offset extras.
                    result = new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output);
                } catch (IOException | RuntimeException e) {
                    // answered below as RESULT_ERROR
                }
                final Intent data = result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the result Intent is null. The library instead puts the
                        // Throwable under its error extra.
                        setResult(data != null ? RESULT_OK : UCrop.RESULT_ERROR, data);
                        finish();
                    }
                });
            }
        }).start();
    }

    private void crop(Intent request, Uri source, Uri destination) throws IOException {
        ContentResolver resolver = getContentResolver();
        float ratioX = request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float ratioY = request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        int maxWidth = request.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxHeight = request.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(source)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("cannot decode " + source);
        }
        // decode at the smallest power-of-two reduction that still covers the maximum size
        int[] region = centre(options.outWidth, options.outHeight, ratioX, ratioY);
        float scale = scale(region[2], region[3], maxWidth, maxHeight);
        int sample = 1;
        while (sample * 2 * scale <= 1) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = resolver.openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }

        int degrees = 0;
        // Below API 24 the EXIF orientation is not read, so rotated photos stay sideways. The
        // library reads the orientation on every version.
        if (Build.VERSION.SDK_INT >= 24) {
            try (InputStream in = resolver.openInputStream(source)) {
                int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                        : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                        : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            }
        }
        if (degrees != 0) {
            Matrix rotate = new Matrix();
            rotate.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotate, true);
        }

        region = centre(bitmap.getWidth(), bitmap.getHeight(), ratioX, ratioY);
        scale = scale(region[2], region[3], maxWidth, maxHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Bitmap cropped = Bitmap.createBitmap(bitmap, region[0], region[1], region[2], region[3], matrix, true);

        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        String formatName = request.getStringExtra(UCrop.EXTRA_COMPRESSION_FORMAT);
        if (formatName != null) {
            format = Bitmap.CompressFormat.valueOf(formatName);
        }
        try (OutputStream out = resolver.openOutputStream(destination)) {
            if (out == null || !cropped.compress(format, 90, out)) {
                throw new IOException("cannot write " + destination);
            }
        }
    }

    /** {left, top, width, height} of the largest centred region with ratioX:ratioY (whole image if unset). */
    private static int[] centre(int width, int height, float ratioX, float ratioY) {
        int w = width;
        int h = height;
        if (ratioX > 0 && ratioY > 0) {
            if (width * ratioY > height * ratioX) {
                w = Math.max(1, Math.round(height * ratioX / ratioY));
            } else {
                h = Math.max(1, Math.round(width * ratioY / ratioX));
            }
        }
        return new int[]{(width - w) / 2, (height - h) / 2, w, h};
    }

    /** Scale (at most 1) that makes width x height fit maxWidth x maxHeight; 0 means no limit. */
    private static float scale(int width, int height, int maxWidth, int maxHeight) {
        float scale = 1f;
        if (maxWidth > 0) {
            scale = Math.min(scale, maxWidth / (float) width);
        }
        if (maxHeight > 0) {
            scale = Math.min(scale, maxHeight / (float) height);
        }
        return scale;
    }
}
