/*
 * Loads the image named by the intent's "path" extra into a crop view, scaled to the display size.
 * On a button press it posts the view's result as a sticky BitmapCroppedEvent, returns RESULT_OK
 * and closes. Paths starting with the given content prefix load as a Uri; any other path loads as
 * a file, which must exist. A missing file shows a toast and finishes.
 */
package com.yalantis.myday.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.events.ui.BitmapCroppedEvent;
import com.yalantis.myday.utils.CropTarget;
import com.yalantis.myday.utils.ScaleTransformation;

import de.greenrobot.event.EventBus;

import java.io.File;

public class CropperActivity extends Activity implements View.OnClickListener {

    private CropTarget target;
    private static final int ASPECT_RATIO_HEIGHT = 6;
    private static final int ASPECT_RATIO_WIDTH = 10;
    private Button buttonCrop;
    private CropImageView cropImageView;
    private ProgressBar doneProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_cropper);
        createUI();
        target = new CropTarget(this, cropImageView);
        loadData();
    }

    private void createUI() {
        doneProgressBar = (ProgressBar) findViewById(R.id.progress_bar_done);
        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        cropImageView.a(true);
        cropImageView.a(ASPECT_RATIO_HEIGHT, ASPECT_RATIO_WIDTH);

        buttonCrop = (Button) findViewById(R.id.Button_crop);
        buttonCrop.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Nothing happens while the crop view returns null. Once posted, the sticky event still
        // reaches a subscriber that registers after this activity closes.
        if(cropImageView.a()!=null){
            buttonCrop.setVisibility(View.GONE);
            doneProgressBar.setVisibility(View.VISIBLE);
            EventBus.getDefault().postSticky(new BitmapCroppedEvent(cropImageView.a()));
            setResult(RESULT_OK);
            finish();
        }
    }

    private void loadData() {
        buttonCrop.setEnabled(false);
        String uriPath = getIntent().getStringExtra("path");
        RequestCreator requestCreator = null;
        // Only strings with this content prefix go through Uri.parse; every other string is
        // treated as a file path.
        if (!uriPath.startsWith("content://com.google.android")) {
            File file = new File(uriPath);
            if (file.exists()) {
                requestCreator = Picasso.with(this).load(file);
            } else {
                Toast.makeText(this, getString(R.string.alert_no_internal), Toast.LENGTH_SHORT).show();
                // finish does not end this method. requestCreator stays null, so no load starts,
                // but the button below is still re-enabled.
                finish();
            }
        } else{
            requestCreator = Picasso.with(this).load(Uri.parse(uriPath));
        }
        if(requestCreator != null){
            // Scales the image to the display's width and height and delivers it to the CropTarget
            // built around the crop view in onCreate.
            requestCreator.transform(new ScaleTransformation(App.displayWidth, App.displayHeight)).into(target);
        }
        buttonCrop.setEnabled(true);

    }

}
