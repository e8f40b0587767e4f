// Stand-in for the crop screen of the uCrop library (com.yalantis.ucrop), written for this app; it is
// not the library. It decodes the source Uri, shows the image with the crop frame (centred, at the
// requested aspect ratio) and, on "Done", writes the cropped image as a JPEG to the destination Uri
// and answers RESULT_OK with that Uri; a source that can't be read answers UCrop.RESULT_ERROR.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unlike uCrop's crop screen, where the user can move, zoom and rotate the image, this stub keeps
 * the crop frame fixed in the centre at the requested ratio, and the user's only choices are Done
 * and the optional Free toggle.
 */
public class UCropActivity extends Activity {

    /** Tag of the "Done" button, for finding it in tests. */
    public static final String TAG_DONE = "ucrop_done";

    private Bitmap source;
    private Uri output;
    private float ratio;
    private float requestedRatio;
    private int maxSize;
    private int quality;
    private CropPreview preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        float x = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float y = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        requestedRatio = x > 0 && y > 0 ? x / y : 0;
        ratio = requestedRatio;
        maxSize = intent.getIntExtra(UCrop.Options.MAX_BITMAP_SIZE, 0);
        quality = intent.getIntExtra(UCrop.Options.QUALITY, 90);
        try {
            if (input == null || output == null)
                throw new IllegalArgumentException("Both input and output Uri must be given");
            source = decode(input);
        } catch (Exception e) {
            finishWithError(e);
            return;
        }
        if (intent.hasExtra(UCrop.Options.STATUS_BAR_COLOR))
            getWindow().setStatusBarColor(intent.getIntExtra(UCrop.Options.STATUS_BAR_COLOR, Color.BLACK));
        setContentView(buildView(intent));
    }

    private View buildView(Intent intent) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Crop");
        title.setTextSize(20);
        title.setPadding(24, 24, 24, 24);
        title.setBackgroundColor(intent.getIntExtra(UCrop.Options.TOOLBAR_COLOR, Color.DKGRAY));
        title.setTextColor(intent.getIntExtra(UCrop.Options.LOGO_COLOR, Color.WHITE));
        root.addView(title);
        preview = new CropPreview(this, intent.getIntExtra(UCrop.Options.FRAME_COLOR, Color.WHITE),
                intent.getIntExtra(UCrop.Options.GRID_COLOR, Color.LTGRAY));
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.END);
        if (intent.getBooleanExtra(UCrop.Options.FREE_STYLE, false) && requestedRatio > 0) {
            final Button free = new Button(this);
            free.setText("Free");
            free.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Free only switches between the requested ratio and the whole image in this
                    // stub; in uCrop, free-style crop lets the user drag the frame's corners to
                    // any shape.
                    ratio = ratio > 0 ? 0 : requestedRatio;
                    free.setText(ratio > 0 ? "Free" : "Fixed");
                    preview.invalidate();
                }
            });
            buttons.addView(free);
        }
        Button done = new Button(this);
        done.setText("Done");
        done.setTag(TAG_DONE);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropAndFinish();
            }
        });
        buttons.addView(done);
        root.addView(buttons);
        return root;
    }

    /** Decodes the source, halving it as often as needed to keep both sides within maxSize. */
    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = openInput(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (maxSize > 0 && Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > maxSize)
            options.inSampleSize *= 2;
        Bitmap bitmap;
        try (InputStream in = openInput(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null)
            throw new IOException("Not an image: " + uri);
        return bitmap;
    }

    private void cropAndFinish() {
        try {
            Rect r = cropRect(source.getWidth(), source.getHeight(), ratio);
            Bitmap cropped = Bitmap.createBitmap(source, r.left, r.top, r.width(), r.height());
            int side = Math.max(cropped.getWidth(), cropped.getHeight());
            if (maxSize > 0 && side > maxSize) {
                float scale = maxSize / (float) side;
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                        Math.max(1, Math.round(cropped.getHeight() * scale)), true);
            }
            try (OutputStream out = openOutput(output)) {
                // The output is always JPEG in this stub, while uCrop's options can choose another
                // compression format.
                if (!cropped.compress(Bitmap.CompressFormat.JPEG, quality, out))
                    throw new IOException("Could not write " + output);
            }
            Intent result = new Intent();
            // Only the output Uri is returned in this stub; uCrop also puts the crop's aspect
            // ratio, size and offset in the result.
            result.putExtra(UCrop.EXTRA_OUTPUT_URI, output);
            setResult(RESULT_OK, result);
            finish();
        } catch (Exception e) {
            finishWithError(e);
        }
    }

    private void finishWithError(Exception e) {
        Intent result = new Intent();
        result.putExtra(UCrop.EXTRA_ERROR, e);
        setResult(UCrop.RESULT_ERROR, result);
        finish();
    }

    /** The largest rectangle of the given width:height ratio centred in w x h; ratio 0 keeps all. */
    static Rect cropRect(int w, int h, float ratio) {
        if (ratio <= 0)
            return new Rect(0, 0, w, h);
        int cw = w;
        int ch = Math.max(1, Math.round(w / ratio));
        if (ch > h) {
            ch = h;
            cw = Math.max(1, Math.min(w, Math.round(h * ratio)));
        }
        int left = (w - cw) / 2;
        int top = (h - ch) / 2;
        return new Rect(left, top, left + cw, top + ch);
    }

    private InputStream openInput(Uri uri) throws IOException {
        if (uri.getScheme() == null || "file".equals(uri.getScheme()))
            return new FileInputStream(uri.getPath());
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null)
            throw new IOException("Cannot open " + uri);
        return in;
    }

    private OutputStream openOutput(Uri uri) throws IOException {
        if (uri.getScheme() == null || "file".equals(uri.getScheme()))
            return new FileOutputStream(uri.getPath());
        OutputStream out = getContentResolver().openOutputStream(uri);
        if (out == null)
            throw new IOException("Cannot write " + uri);
        return out;
    }

    /** The source image fitted to the view, with the crop frame and its 3 x 3 grid on top. */
    private class CropPreview extends View {
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF dst = new RectF();

        CropPreview(Context context, int frameColor, int gridColor) {
            super(context);
            setBackgroundColor(Color.BLACK);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(4);
            framePaint.setColor(frameColor);
            gridPaint.setStrokeWidth(1);
            gridPaint.setColor(gridColor);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int bw = source.getWidth();
            int bh = source.getHeight();
            float scale = Math.min(getWidth() / (float) bw, getHeight() / (float) bh);
            if (scale <= 0)
                return;
            float left = (getWidth() - bw * scale) / 2;
            float top = (getHeight() - bh * scale) / 2;
            dst.set(left, top, left + bw * scale, top + bh * scale);
            canvas.drawBitmap(source, null, dst, null);
            Rect r = cropRect(bw, bh, ratio);
            RectF f = new RectF(left + r.left * scale, top + r.top * scale, left + r.right * scale, top + r.bottom * scale);
            for (int i = 1; i < 3; i++) {
                float gx = f.left + f.width() * i / 3;
                float gy = f.top + f.height() * i / 3;
                canvas.drawLine(gx, f.top, gx, f.bottom, gridPaint);
                canvas.drawLine(f.left, gy, f.right, gy, gridPaint);
            }
            canvas.drawRect(f, framePaint);
        }
    }
}
