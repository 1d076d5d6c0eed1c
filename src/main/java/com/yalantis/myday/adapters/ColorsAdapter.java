/*
 * Adapter for a list of colour integers. Each row shows a bitmap drawn on the fly as a disc filled
 * with that colour inside a thin black ring. Rows reuse recycled views through a ViewHolder stored
 * in the view's tag.
 */
package com.yalantis.myday.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.yalantis.myday.R;

import java.util.List;

public class ColorsAdapter extends ArrayAdapter<Integer> {

    public ColorsAdapter(Context context, int resource, List<Integer> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Only freshly inflated rows start the pulse animation; recycled rows skip this branch and
        // do not animate again.
        if (convertView == null) {

            holder = new ViewHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_colors, parent, false);

            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);

            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.pulse);
            convertView.startAnimation(animation);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        // A new bitmap is drawn on every call, including for recycled rows, so the image always
        // matches the colour at this position.
        holder.imageView.setImageBitmap(drawCircleBitmap(getItem(position)));

        return convertView;
    }

    //draw bitmap for colored circle
    private Bitmap drawCircleBitmap(int color) {
        // These decode options are set up, but nothing below passes them to a decode call, because
        // the bitmap is created directly.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inDither = true;
        opt.inScaled = false;
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opt.inPurgeable = true;
        //get an empty bitmap
        Bitmap circle = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Paint polyPaint = new Paint();
        polyPaint.setAntiAlias(true);
        //make it an object of canvas and draw the outer circle in black.
        Canvas canvas = new Canvas(circle);
        polyPaint.setColor(Color.BLACK);
        // The black circle fills the 100×100 bitmap: centre (50, 50), radius 50.
        canvas.drawCircle(50, 50, 50, polyPaint);

        //now draw the smaller circle in the given color over it
        polyPaint.setColor(color);
        // Radius 47 against the outer 50 leaves a black ring 3 pixels wide around the coloured
        // disc.
        canvas.drawCircle(50, 50, 47, polyPaint);
        return circle;
    }

    class ViewHolder {
        ImageView imageView;
    }
}
