/*
 * Draws circle-style events for the moving counter: a CounterCircleManager renders the event image
 * into a circle. This class is the Picasso Target that receives the loaded bitmap. updateImage
 * turns the style's image file path into a content URI through the app's FileProvider and hands it
 * to Picasso. onBitmapLoaded and onBitmapFailed then put the circle, with or without the photo,
 * into imgImage.
 */
package com.yalantis.myday.managers.counter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.yalantis.myday.model.DefaultStyle;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.EventStyle;

import java.io.File;

/**
 * Manages ui for event with circle layout.
 */

public class CounterMovingCircleUiManager extends CounterMovingUiManager implements Target {
  private CounterCircleManager circleManager;

  public CounterMovingCircleUiManager(Context context, Event event, EventStyle style, DefaultStyle defaultStyle, int position,
      ViewGroup parent) {
    super(context, event, style, defaultStyle, position, parent);
  }

  @Override
  protected void initUi(int position, ViewGroup rootLayout) {
    // Created before delegating to super.initUi, because isNeedUpdateImage, showImage and
    // hideImage dereference it.
    circleManager = new CounterCircleManager();
    circleManager.initDrawer(context, defaultStyle, event);

    super.initUi(position, rootLayout);
  }

  @Override
  protected void updateBg() {
    if (layoutMain != null) {
      layoutMain.setBackgroundResource(getBgRes());
    }
  }

  @Override
  protected boolean isNeedUpdateImage() {
    // Redraws when the circle's percentage has changed, as well as when the base class reports an
    // image or background change.
    return circleManager.isPercentageChanged(event) || super.isNeedUpdateImage() || super.isNeedUpdateBg();
  }

  @Override
  protected void updateImage() {
    String url = style.getImageUrl();

    if (!TextUtils.isEmpty(url) && imgImage != null) {
      // The authority is the package name plus ".fileprovider", which must match a declared
      // FileProvider; Picasso holds a Target only weakly, so the callbacks arrive only while this
      // manager is still referenced.
      Uri eventUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", new File(url));
      Picasso.get().load(eventUri).into(this);
    } else {
      hideImage();
    }
  }

  @Override
  public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
    showImage(bitmap);
  }

  @Override
  public void onBitmapFailed(Exception e, Drawable errorDrawable) {
    hideImage();
  }

  @Override
  public void onPrepareLoad(Drawable placeHolderDrawable) {

  }

  private void showImage(Bitmap bitmap) {
    imgImage.setImageBitmap(circleManager.getImage(bitmap, style));
  }

  private void hideImage() {
    // Passes a null bitmap to getImage for the no-image state.
    imgImage.setImageBitmap(circleManager.getImage(null, style));
  }


}
