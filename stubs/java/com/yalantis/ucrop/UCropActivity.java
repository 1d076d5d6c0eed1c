// Stand-in for UCrop's crop screen: shows the source center-cropped to the asked ratio; OK writes it as JPEG.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.hasExtra(UCrop.EXTRA_STATUS_BAR_COLOR)) {
            getWindow().setStatusBarColor(intent.getIntExtra(UCrop.EXTRA_STATUS_BAR_COLOR, 0));
        }
        Bitmap source = null;
        try (InputStream in = getContentResolver().openInputStream(intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI))) {
            source = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            Log.e("UCrop", "Can't read the source image", e);
        }
        // The library returns RESULT_ERROR with the cause when it cannot read the source; this
        // stub finishes with no result, so the caller sees RESULT_CANCELED.
        if (source == null) {
            finish();
            return;
        }
        cropped = crop(source, intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0),
                intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0));

        ImageView preview = new ImageView(this);
        preview.setImageBitmap(cropped);
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> save());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(done);
        setContentView(layout);
    }

    /**
     * There are no gestures, rotation or zoom here; the stub takes the largest centered region of
     * the ratio, e.g. 400x300 at 1:1 keeps 300x300 from x=50.
     */
    private static Bitmap crop(Bitmap source, float ratioX, float ratioY) {
        if (ratioX <= 0 || ratioY <= 0) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        if (width * ratioY > height * ratioX) {
            width = Math.max(1, Math.round(height * ratioX / ratioY));
        } else {
            height = Math.max(1, Math.round(width * ratioY / ratioX));
        }
        return Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2,
                width, height);
    }

    private void save() {
        Uri output = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try (OutputStream out = ContentResolver.SCHEME_FILE.equals(output.getScheme())
                ? new FileOutputStream(output.getPath()) : getContentResolver().openOutputStream(output)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException | RuntimeException e) {
            Log.e("UCrop", "Can't write the cropped image", e);
            // As with a failed read, a failed write gives RESULT_CANCELED, not RESULT_ERROR.
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        finish();
    }
}
